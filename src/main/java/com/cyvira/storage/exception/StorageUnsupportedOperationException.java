/*
 * Signals a storage operation that cannot be performed. It carries an error code and, optionally,
 * one message-key detail with arguments. The key-only constructor defaults to ERROR_CODE_7417.
 * StorageControllerExceptionHandler answers it with 501 Not Implemented.
 */
package com.cyvira.storage.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

import java.util.List;

/**
 * An exception which ties ErrorDetails to a CyviRaRuntimeException
 *
 */
public class StorageUnsupportedOperationException extends CyviRaLocalizableRuntimeException {
    private static final long serialVersionUID = 3127153808156558772L;

    /**
     * Carries only the code, with no detail entry.
     */
    public StorageUnsupportedOperationException(int errorCode) {
        super(errorCode);
    }

    public StorageUnsupportedOperationException(String messageKey) {
        super(ErrorConstants.ERROR_CODE_7417);
        addErrorDetail(messageKey);
    }

    public StorageUnsupportedOperationException(int errorCode, String messageKey) {
        super(errorCode);
        addErrorDetail(messageKey);
    }

    /**
     * The list is copied into a String array for the detail's placeholders and must be non-null.
     */
    public StorageUnsupportedOperationException(int errorCode, String messageKey, List<String> messageArgs) {
        super(errorCode);
        addErrorDetail(messageKey, messageArgs.toArray(new String[0]));
    }
}
