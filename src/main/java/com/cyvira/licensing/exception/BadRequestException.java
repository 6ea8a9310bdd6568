package com.cyvira.licensing.exception;

/**
 * Signals a licensing request with invalid content; the handler maps it to a 400 reply.
 */
public class BadRequestException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers need not declare it. No cause is kept.
     */
    public BadRequestException(final String msg) {
        super(msg);
    }
}
