/*
 * Subclass of NBDeploymentException that passes its CyviRaMessage and an optional cause straight
 * to the matching superclass constructors. The packages controller advice has no handler of its
 * own for it.
 */
package com.cyvira.deployment.packages.exception;

import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.i18n.message.CyviRaMessage;

public class NoRepositoryRootDirectoryException extends NBDeploymentException
{
    private static final long serialVersionUID = -6847359627952719015L;

    public NoRepositoryRootDirectoryException( CyviRaMessage msg )
    {
        super(msg);
    }

    public NoRepositoryRootDirectoryException( CyviRaMessage msg, Throwable throwable )
    {
        super(msg, throwable);
    }
}
