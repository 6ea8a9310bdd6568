/*
 * Unchecked exception whose simple name matches java.lang.IllegalStateException, so a file's
 * imports decide which one it throws or catches.
 */
package com.cyvira.assetservice.providers.rhv.exception;

public class IllegalStateException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IllegalStateException() {
    }

    public IllegalStateException(String errorMessage, Throwable t) {
        super(errorMessage, t);
    }

    public IllegalStateException(String errorMessage) {
        super(errorMessage);
    }
}
