package com.cyvira.manage.alert.exception;

/**
 * Parent exception class for CyviRa service exceptions
 *
 */
public class NBException extends Exception {
	/**
	 * Checked base type so callers can catch all service connection failures together.
	 */
	public NBException(String message) {
		super(message);
	}
	public NBException(Throwable cause) {
		super(cause);
	}
	public NBException(String message, Throwable cause) {
		super(message, cause);
	}
}
