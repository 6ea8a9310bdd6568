/*
 * Checked exception for cloud management failures, carrying a message and optionally the
 * underlying cause.
 */
package com.cyvira.cloud.mgmt.exception;

public class CloudManagementException extends Exception {

	private static final long serialVersionUID = 1L;

	public CloudManagementException(String message) {
		super(message);
	}

	public CloudManagementException(String message, Throwable cause) {
		super(message, cause);
	}
}
