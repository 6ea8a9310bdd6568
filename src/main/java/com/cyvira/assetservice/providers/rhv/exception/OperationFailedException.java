/*
 * Checked exception with an optional message and cause; any caller must declare or catch it.
 */
package com.cyvira.assetservice.providers.rhv.exception;

public class OperationFailedException extends Exception {
    public OperationFailedException() {
    }

    public OperationFailedException(String errorMessage, Throwable t) {
        super(errorMessage, t);
    }

    public OperationFailedException(String errorMessage) {
        super(errorMessage);
    }
}
