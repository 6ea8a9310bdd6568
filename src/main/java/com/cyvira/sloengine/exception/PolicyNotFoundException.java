/*
 * Runtime exception carrying a numeric code that also serves as its message. The controller
 * exception handler ignores that code and always answers HTTP 400 with code 230.
 */
package com.cyvira.sloengine.exception;

public class PolicyNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public int getErrorCode() {
        return this.errorCode;
    }

    public PolicyNotFoundException(int errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public PolicyNotFoundException(int errorCode, Throwable cause) {
        super(String.valueOf(errorCode), cause);
        this.errorCode = errorCode;
    }
}
