/*
 * Unchecked exception pairing a numeric error code with its message. The message goes both to
 * RuntimeException and into its own field, so getDetailedMessage returns the same text as
 * getMessage.
 */
package com.cyvira.config.exception;

public class InvalidInputParameterException extends RuntimeException {

    private static final long serialVersionUID = -2456193563707985891L;
    private final int errorCode;
    private final String detailedMessage;

    public InvalidInputParameterException(String detailedMessage, int errorCode) {
        super(detailedMessage);
        this.errorCode = errorCode;
        this.detailedMessage = detailedMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDetailedMessage() {
        return detailedMessage;
    }

}
