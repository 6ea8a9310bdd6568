/*
 * Carries a policy not-found failure with an integer error code, read back through getErrorCode,
 * and passes the message to NBException.
 */
package com.cyvira.webui.exception;

import com.cyvira.common.exception.NBException;

public class PolicyNotFoundException extends NBException {
	private static final long serialVersionUID = -3107921310331573946L;
	private final int errCode;

	public PolicyNotFoundException(int errorCode, final String errorMessage) {
		super(errorMessage);
		errCode = errorCode;
	}

	public int getErrorCode() {
		return errCode;
	}
}
