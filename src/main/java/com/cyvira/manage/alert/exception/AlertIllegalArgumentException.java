/*
 * Checked exception for rejected alert arguments that carries a numeric error code. The
 * constructor that takes only a message sets the code to 0.
 */
package com.cyvira.manage.alert.exception;

public class AlertIllegalArgumentException extends Exception {
    private static final long serialVersionUID = -4935709193418372779L;
    private final int errCode;

    public AlertIllegalArgumentException(int errorCode, String errorMessage) {
	super(errorMessage);
	this.errCode = errorCode;
    }

    public AlertIllegalArgumentException(String errorMessage) {
	super(errorMessage);
	this.errCode = 0;
    }

    public int getErrorCode() {
	return errCode;
    }
}
