package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * An exception to indicate that a particular resource is busy and cannot be used/re-used.
 * <ul>
 * <li>
 * {@link #getErrorDetails()}
 * </li>
 * </ul>
 *
 */
public class StorageResourceBusyException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = -7011605040108679326L;

    /**
     * The message key is stored as an error detail, so it is resolved when the response is built,
     * not when the exception is thrown.
     */
    public StorageResourceBusyException(int errorCode, String messageKey) {
        super(errorCode);
        addErrorDetail(messageKey);
    }
}
