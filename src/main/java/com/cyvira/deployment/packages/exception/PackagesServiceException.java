/*
 * Passes the fixed value 130 to the superclass, together with an optional cause and, for the list
 * constructor, a text. It then records either the single CyviRaMessage or every message in details
 * as error details. The packages controller advice answers it with 500.
 */
package com.cyvira.deployment.packages.exception;

import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;

public class PackagesServiceException extends NBDeploymentException
{
    private static final long serialVersionUID = -2553834803508150554L;

    public PackagesServiceException(CyviRaMessage msg)
    {
        super(130);
        addErrorDetail(msg);
    }

    public PackagesServiceException(CyviRaMessage msg, Throwable throwable)
    {
        super(130, throwable);
        addErrorDetail(msg);
    }
    
    public PackagesServiceException(List<CyviRaMessage> details, String msg, Throwable throwable)
    {
        super(130, msg, throwable);
        addErrorDetails(details);
    }
}
