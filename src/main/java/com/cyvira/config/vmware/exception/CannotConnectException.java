/*
 * Exception carrying fixed error code 25, with or without a message; the vCenter handler answers
 * it with HTTP 500.
 */
package com.cyvira.config.vmware.exception;

import com.cyvira.configclient.exception.NBException;

public class CannotConnectException extends NBException {
	private static final long serialVersionUID = 5852907893129673317L;

	public CannotConnectException(String errorMessage) {
		super(25, errorMessage);
	}

	public CannotConnectException() {
		super(25);
	}
}
