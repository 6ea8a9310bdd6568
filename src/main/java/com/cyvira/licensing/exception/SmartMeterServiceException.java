package com.cyvira.licensing.exception;

/**
 * Signals a smart meter registration failure; the error code picks the reply
 * (227 not found, 13 read failed, 14 write failed, anything else a system error).
 */
public class SmartMeterServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction. The class comment lists which code maps to which reply.
     */
    private final int errorCode;

    public SmartMeterServiceException(final String msg, final Throwable cause, final int errorCode) {
        super(msg, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
