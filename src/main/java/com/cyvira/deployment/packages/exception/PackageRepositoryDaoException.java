/*
 * Passes the fixed value 130, plus any cause, to the superclass and records the message through
 * addErrorDetail. The packages controller advice answers it with 500 Internal Server Error.
 */
package com.cyvira.deployment.packages.exception;

import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.i18n.message.CyviRaMessage;

public class PackageRepositoryDaoException extends NBDeploymentException
{
    private static final long serialVersionUID = -2998910017219246565L;

    public PackageRepositoryDaoException(CyviRaMessage msg)
    {
        super(130);
        addErrorDetail(msg);
    }

    public PackageRepositoryDaoException(CyviRaMessage msg, Throwable throwable)
    {
        super(130, throwable);
        addErrorDetail(msg);
    }
}
