/*
 * Runtime exception for storage-server failures that pairs a numeric error code with localizable
 * details. Each constructor either takes a code or falls back to ERROR_CODE_7401, and then usually
 * adds one detail by message key, with optional arguments. StorageControllerExceptionHandler maps
 * it to 500.
 */
package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

import java.util.List;

/**
 *  An exception which ties ErrorDetails to a CyviRaRuntimeException
 *
 *  <ul>
 *      <li>{@link #getErrorDetails()}</li>
 *      <li>{@link #addErrorDetail(String, String...)}</li>
 *  </ul>
 */
public class StorageServerException extends CyviRaLocalizableRuntimeException
{
    private static final long serialVersionUID = 643266492250542076L;

    public StorageServerException(int errorCode) {
        super(errorCode);
    }

    public StorageServerException(String messageKey)
    {
        super(ErrorConstants.ERROR_CODE_7401);
        addErrorDetail(messageKey);
    }

    public StorageServerException(int errorCode, String messageKey)
    {
        super(errorCode);
        addErrorDetail(messageKey);
    }

    /**
     * The list is turned into an array for the varargs detail call, so it must not be null.
     */
    public StorageServerException(int errorCode, String messageKey, List<String> messageArgs)
    {
        super(errorCode);
        addErrorDetail(messageKey, messageArgs.toArray(new String[0]));
    }

    /**
     * Copies the other exception's details under a new code. It is not set as the cause.
     */
    public StorageServerException(int errorCode, StorageServerException e) {
        super(errorCode);
        addErrorDetails(e.getErrorDetails());
    }
}
