package com.cyvira.security.rbac.exception;

/**
 * Access to a resource could not be decided, for example when the data the decision needs
 * cannot be read.
 */
public class UnableToAuthorizeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked. Every constructor takes a message, so one is always given.
	 */
	public UnableToAuthorizeException(String message) {
		super(message);
	}

	public UnableToAuthorizeException(String message, Throwable cause) {
		super(message, cause);
	}
}
