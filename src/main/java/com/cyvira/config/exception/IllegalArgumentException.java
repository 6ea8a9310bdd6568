/*
 * Checked exception that stores its own error code. Within this package the simple name
 * IllegalArgumentException refers to this class rather than java.lang's.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

public class IllegalArgumentException extends NBException {

	private static final long serialVersionUID = 5571138370466046277L;
	private final int errCode;
    
	public IllegalArgumentException(int errCode, String errorMessage) {
		super(errorMessage);
		this.errCode = errCode;
	}

	public IllegalArgumentException(String errorMessage) {
		super(errorMessage);
		// The message-only constructor reports code 0.
		this.errCode = 0;
	}

	@Override
	public int getErrorCode() {
		return this.errCode;
	}
}
