/*
 * Both constructors pass the fixed value 7218 and any cause to the superclass, then record the
 * message through addErrorDetail. The packages controller advice answers this exception with 409
 * Conflict.
 */
package com.cyvira.deployment.packages.exception;

import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.i18n.message.CyviRaMessage;

public class PackageAlreadyExistsException extends NBDeploymentException
{
    private static final long serialVersionUID = -8390272512317467936L;
    
    public PackageAlreadyExistsException(CyviRaMessage msg)
    {
        super(7218);
        addErrorDetail(msg);
    }
    
    public PackageAlreadyExistsException(CyviRaMessage msg, Throwable throwable)
    {
        super(7218, throwable);
        addErrorDetail(msg);
    }
}
