/*
 * Both constructors require a cause and pass the fixed value 8958 to the superclass, and the
 * three-argument one also passes a separate exception text. Each then records the CyviRaMessage
 * through addErrorDetail. The advice answers with 500.
 */
package com.cyvira.deployment.packages.exception;

import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.i18n.message.CyviRaMessage;

public class PackageMetadataDaoException extends NBDeploymentException
{
    private static final long serialVersionUID = 1456162024351917837L;

    public PackageMetadataDaoException(CyviRaMessage msg, Throwable throwable)
    {
        super(8958, throwable);
        addErrorDetail(msg);
    }

    public PackageMetadataDaoException(CyviRaMessage msg, String exceptionMessage, Throwable throwable)
    {
        super(8958, exceptionMessage, throwable);
        addErrorDetail(msg);
    }
}
