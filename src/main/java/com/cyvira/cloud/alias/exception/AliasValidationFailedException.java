package com.cyvira.cloud.alias.exception;

import com.cyvira.cloud.exception.ServiceLayerException;

/**
 * A cloud alias failed validation; the error code goes back to the client in the cloud store
 * error element.
 */
public class AliasValidationFailedException extends ServiceLayerException {

    /**
     * Kept at 1 while the serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The code and message are passed unchanged to ServiceLayerException.
     */
    public AliasValidationFailedException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
