/*
 * Checked exception for a failed operation, built empty, from a message, or from a message with
 * the cause that produced it.
 */
package com.cyvira.assetservice.providers.nutanixahv.exception;

public class OperationFailedException extends Exception {

    private static final long serialVersionUID = 1L;


    public OperationFailedException() {
        super();
    }


    public OperationFailedException(final String errorMessage, final Throwable throwable) {
        super(errorMessage, throwable);
    }


    public OperationFailedException(final String errorMessage) {
        super(errorMessage);
    }
}
