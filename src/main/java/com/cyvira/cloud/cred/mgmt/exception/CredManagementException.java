/*
 * Unchecked exception for credential management failures; the two-argument constructor keeps the
 * underlying cause for the stack trace.
 */
package com.cyvira.cloud.cred.mgmt.exception;

public class CredManagementException extends RuntimeException {

	private static final long serialVersionUID = -2456193563707985891L;
	
	public CredManagementException(final String message) {
        super(message);
    }
	
	public CredManagementException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
