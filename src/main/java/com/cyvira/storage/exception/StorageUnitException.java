/*
 * Runtime exception for storage-unit failures that carries a numeric error code and one
 * localizable detail. The key-only constructor defaults to ERROR_CODE_7412, and another
 * constructor also records an underlying cause. StorageControllerExceptionHandler maps it to 500.
 */
package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

import java.util.List;

/**
 *  Manages runtime exceptions.
 *
 *  <ul>
 *      <li>{@link #getErrorDetails()}</li>
 *      <li>{@link #addErrorDetail(String, String...)}</li>
 *  </ul>
 */
public class StorageUnitException extends CyviRaLocalizableRuntimeException
{
    private static final long serialVersionUID = 643266492250542076L;

    public StorageUnitException(String messageKey)
    {
        super(ErrorConstants.ERROR_CODE_7412);
        addErrorDetail(messageKey);
    }

    public StorageUnitException(int errorCode, String messageKey)
    {
        super(errorCode);
        addErrorDetail(messageKey);
    }

    public StorageUnitException(int errorCode, String messageKey, Throwable cause) {
        // The cause is kept for logging, while the client still sees only the code and detail.
        super(errorCode, cause);
        addErrorDetail(messageKey);
    }

    /**
     * The arguments fill the key's placeholders. A null list would fail in toArray.
     */
    public StorageUnitException(int errorCode, String messageKey, List<String> messageArgs)
    {
        super(errorCode);
        addErrorDetail(messageKey, messageArgs.toArray(new String[0]));
    }
}
