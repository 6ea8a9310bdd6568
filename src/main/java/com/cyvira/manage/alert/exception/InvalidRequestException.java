package com.cyvira.manage.alert.exception;

/**
 * Unchecked exception with a message; the manage controllers' handler maps it to its reply.
 */
public class InvalidRequestException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InvalidRequestException(String msg) {
        super(msg);
    }
}
