package com.cyvira.common.exception;

/**
 * Exception which indicates if the "Content-Length" HTTP Header is having a value more than which it should be.
 * Usually the re-use of this would happen in context of dealing with incoming requests to server for which  we need to limit the file size which is uploaded etc.
 */

public class InvalidContentLengthException extends RuntimeException {
    /**
     * Unchecked, so callers are not forced to declare it.
     */
    private static final long serialVersionUID = -6525661952501061750L;

    public InvalidContentLengthException(final String message) {
        super(message);
    }
}
