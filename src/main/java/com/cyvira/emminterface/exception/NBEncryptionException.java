/*
 * Checked exception that wraps cryptographic library failures from the encrypt and decrypt
 * methods.
 */
package com.cyvira.emminterface.exception;

public class NBEncryptionException extends NBException {
	
	public NBEncryptionException(Throwable cause) {
		super(cause);
	}
	
	public NBEncryptionException(String message) {
		super(message);
	}
}
