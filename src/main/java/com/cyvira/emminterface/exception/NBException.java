/*
 * Checked base exception taking a message, a cause or both; NBEncryptionException uses its message
 * and cause forms.
 */
package com.cyvira.emminterface.exception;

public class NBException extends Exception {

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
