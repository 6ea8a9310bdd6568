/*
 * Unchecked localizable exception for storage client failures, carrying an error code plus zero or
 * more message-key error details.
 */
package com.cyvira.storageclient.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

import java.util.List;

public class StorageClientException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 643266492250542076L;

    public StorageClientException(int errorCode) {
        super(errorCode);
    }

    public StorageClientException(String errorMessage) {
        // Without an explicit code, the error code defaults to 7401.
        super(7401);
        addErrorDetail(errorMessage);
    }

    public StorageClientException(int errorCode, String errorMessage) {
        super(errorCode);
        addErrorDetail(errorMessage);
    }
    
    public StorageClientException(int errorCode, String errorMessage, List<String> args) {
        super(errorCode);
        addErrorDetail(errorMessage, args.toArray(new String[] {}));
    }

    public StorageClientException(int errorCode, StorageClientException e) {
        super(errorCode);
        // Copies the error details of e under a new error code; e itself is not passed on as the
        // cause.
        addErrorDetails(e.getErrorDetails());
    }

}
