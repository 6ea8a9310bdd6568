package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Exception to be thrown when an invalid operation is requested.
 */
public class InvalidOperationRequestedException extends CyviRaLocalizableException {

	/**
	 * Checked counterpart of the input-parameter error; the caller supplies the code.
	 */
	public InvalidOperationRequestedException(int errCode) {
		super(errCode);

	}
}
