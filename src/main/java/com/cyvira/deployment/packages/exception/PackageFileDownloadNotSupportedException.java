/*
 * Passes the fixed value 16 to the superclass and records the message through addErrorDetail. The
 * packages controller advice answers it with 501 Not Implemented.
 */
package com.cyvira.deployment.packages.exception;

import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.i18n.message.CyviRaMessage;

public class PackageFileDownloadNotSupportedException extends NBDeploymentException
{
    private static final long serialVersionUID = 3814561620243518323L;
    
    public PackageFileDownloadNotSupportedException(CyviRaMessage msg)
    {
        super(16);
        addErrorDetail(msg);
    }
}
