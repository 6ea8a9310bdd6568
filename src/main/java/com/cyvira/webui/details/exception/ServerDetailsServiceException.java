/*
 * Unchecked exception the details service throws when version or configuration lookups fail,
 * carrying a numeric error code and message, and optionally the underlying cause.
 */
package com.cyvira.webui.details.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

public class ServerDetailsServiceException extends CyviRaLocalizableRuntimeException
{
    public ServerDetailsServiceException(int errorCode, String errorMsg)
    {
        super(errorCode, errorMsg);
    }

    public ServerDetailsServiceException(int errorCode, String errorMsg, Throwable cause)
    {
        super(errorCode, errorMsg, cause);
    }
}
