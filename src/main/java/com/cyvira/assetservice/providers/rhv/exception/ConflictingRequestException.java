package com.cyvira.assetservice.providers.rhv.exception;

/**
 * Indicates that a request conflicts with the current state and is rejected.
 */
public class ConflictingRequestException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    private static final long serialVersionUID = 1L;

    public ConflictingRequestException() {
    }

    public ConflictingRequestException(String errorMessage, Throwable t) {
        super(errorMessage, t);
    }

    public ConflictingRequestException(String errorMessage) {
        super(errorMessage);
    }
}
