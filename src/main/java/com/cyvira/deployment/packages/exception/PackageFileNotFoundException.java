/*
 * Passes the fixed value 227, the same value PackageNotFoundException uses, plus any cause, to the
 * superclass and records the message through addErrorDetail. The controller advice answers it with
 * 404.
 */
package com.cyvira.deployment.packages.exception;

import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.i18n.message.CyviRaMessage;

public class PackageFileNotFoundException extends NBDeploymentException
{
    private static final long serialVersionUID = 8251916782175219456L;
    
    public PackageFileNotFoundException(CyviRaMessage msg)
    {
        super(227);
        addErrorDetail(msg);
    }
    
    public PackageFileNotFoundException(CyviRaMessage msg, Throwable throwable)
    {
        super(227, throwable);
        addErrorDetail(msg);
    }
}
