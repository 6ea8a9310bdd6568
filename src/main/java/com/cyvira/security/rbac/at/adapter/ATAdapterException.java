/*
 * Runtime exception that carries a numeric error code with its message, keeping the message both
 * as the exception message and as a separate detailed message; the one-argument constructor uses
 * code 5904.
 */
package com.cyvira.security.rbac.at.adapter;

public class ATAdapterException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String detailedMessage;

    public ATAdapterException(String message) {
        this(5904, message);
    }

    public ATAdapterException(int code, String message) {
        super(message);
        this.errorCode = code;
        this.detailedMessage = message;
    }

    public int getNBUErrorCode() {
        return this.errorCode;
    }

    public String getDetailedMessage() {
        return this.detailedMessage;
    }
}
