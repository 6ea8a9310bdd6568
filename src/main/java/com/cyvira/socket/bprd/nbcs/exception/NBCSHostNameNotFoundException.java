/*
 * Thrown by NBCSResponseHandler when a request ends with exit status 48; it adds nothing to
 * NBCSException.
 */
package com.cyvira.socket.bprd.nbcs.exception;

public class NBCSHostNameNotFoundException extends NBCSException {
	private static final long serialVersionUID = 1025413071414029938L;

	public NBCSHostNameNotFoundException(int errorCode, String errorMsg) {
		super(errorCode, errorMsg);
	}

	public NBCSHostNameNotFoundException(int errorCode) {
		super(errorCode);
	}
}
