package com.cyvira.recovery.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * This class represents the exceptions thrown by the BPREQUEST by providing invalid/bad
 * responses
 *
 */
public class InvalidBprdResponseException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 4720448013403305965L;

	/**
	 * Code of the error to report when the request service answers badly.
	 */
	public InvalidBprdResponseException(int errCode) {
		super(errCode);
	}
}
