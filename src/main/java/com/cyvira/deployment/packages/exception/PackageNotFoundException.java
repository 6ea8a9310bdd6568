/*
 * The packages controller advice answers this with 404. One constructor passes 227 and records the
 * message through addErrorDetail, while the other hands the message and cause directly to the
 * superclass.
 */
package com.cyvira.deployment.packages.exception;

import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.i18n.message.CyviRaMessage;

public class PackageNotFoundException extends NBDeploymentException
{
    private static final long serialVersionUID = -6974287118174129410L;
    
    public PackageNotFoundException(CyviRaMessage msg)
    {
        super(227);
        addErrorDetail(msg);
    }
    
    public PackageNotFoundException(CyviRaMessage msg, Throwable throwable)
    {
        super(msg, throwable);
    }
}
