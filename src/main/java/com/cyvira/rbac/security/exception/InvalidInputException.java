package com.cyvira.rbac.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * This exception is thrown when some of the input provided to api is not valid.
 */
public class InvalidInputException extends CyviRaLocalizableRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to error code 8961, the code also used for validation failures in the handler
	 * below.
	 */
	public InvalidInputException() {
		super(8961);
	}
	public InvalidInputException(int errorCode) {
		super(errorCode);
	}
	
	/**
	 * Keeps the cause and adds the message key under code 8961.
	 */
	public InvalidInputException(String msgKey, Throwable cause) {
		super(8961, cause);
		this.addErrorDetail(msgKey);
	}
}
