/*
 * Runtime exception for a missing entity, with an optional numeric code. The message-only
 * constructors set the code to 0, which the controller exception handler replaces with 227 before
 * answering with HTTP 404.
 */
package com.cyvira.sloengine.exception;

public class EntityNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EntityNotFoundException(String msg) {
        super(msg);
        this.errorCode = 0;
    }

    public EntityNotFoundException(String msg, Throwable cause) {
        super(msg, cause);
        this.errorCode = 0;
    }

    private final int errorCode;

    public int getErrorCode() {
        return this.errorCode;
    }

    public EntityNotFoundException(int errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public EntityNotFoundException(int errorCode, String msg, Throwable cause) {
        super(msg, cause);
        this.errorCode = errorCode;
    }
}
