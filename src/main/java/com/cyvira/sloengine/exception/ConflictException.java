/*
 * Runtime exception carrying a numeric error code that also serves as its message, so code 9706
 * gives message "9706". The controller exception handler answers it with HTTP 409 and that code.
 */
package com.cyvira.sloengine.exception;

public class ConflictException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public int getErrorCode() {
        return this.errorCode;
    }

    public ConflictException(int errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public ConflictException(int errorCode, Throwable cause) {
        super(String.valueOf(errorCode), cause);
        this.errorCode = errorCode;
    }
}
