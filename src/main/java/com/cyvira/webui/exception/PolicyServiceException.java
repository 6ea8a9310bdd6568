package com.cyvira.webui.exception;

/**
 * If any runtime exception occurs in any of the services of policy this will be thrown.
 * This will be handled by the controller advice.
 * Generally wherever a runtime exception occurred in policy calls, it will be thrown.
 */
public class PolicyServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PolicyServiceException(String msg) {
		// The message is neither logged nor returned; callers get only the generic system error.
		super(msg);
	}

	public PolicyServiceException(String msg, Throwable cause) {
		// Pass the cause so the original failure stays in the exception chain.
		super(msg, cause);
	}
}
