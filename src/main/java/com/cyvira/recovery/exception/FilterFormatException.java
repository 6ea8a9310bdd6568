/*
 * Checked exception for a malformed filter, with a message and an optional cause.
 */
package com.cyvira.recovery.exception;

public class FilterFormatException extends Exception {
	private static final long serialVersionUID = -326820215417066455L;

	public FilterFormatException(String msg) {
		super(msg);
	}

	public FilterFormatException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
