/*
 * Unchecked exception raised by the credential handler for storage failures, with or without a
 * cause.
 */
package com.cyvira.cloud.secure;

public class CredentialHandlerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CredentialHandlerException(String message) {
		super(message);
	}

	public CredentialHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

}
