/*
 * Thrown by NBCSResponseHandler when a request ends with exit status 47; it adds nothing to
 * NBCSException.
 */
package com.cyvira.socket.bprd.nbcs.exception;

public class NBCSHostUnreachableException extends NBCSException{
	private static final long serialVersionUID = -2390168664830035562L;

	public NBCSHostUnreachableException(int errorCode, String errorMsg) {
		super(errorCode, errorMsg);
	}

	public NBCSHostUnreachableException(int errorCode) {
		super(errorCode);
	}
}
