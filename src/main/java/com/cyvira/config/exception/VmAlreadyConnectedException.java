/*
 * Carries an error code, a message key and one message argument as a RuntimeException. No message
 * is passed to the base class, so getMessage() returns null and the three values are reachable
 * only through the getters.
 */
package com.cyvira.config.exception;

public class VmAlreadyConnectedException extends RuntimeException {

    private final static long serialVersionUID = 1L;
    private final int errorCode;
    private final String msgKey;
    private final String msgArg;

    public VmAlreadyConnectedException(final int errorCode,
            final String msgKey, final String msgArg) {
        this.errorCode = errorCode;
        this.msgKey = msgKey;
        this.msgArg = msgArg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public String getMsgArg() {
        return msgArg;
    }

}
