/*
 * Checked exception for errors in a BPRD response. It passes an error code and an optional message
 * to its localizable base class.
 */
package com.cyvira.config.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Custom Exception for handling BPRD Response.
 */
public class BprdResponseException extends CyviRaLocalizableException {

	private static final long serialVersionUID = 3809603787986963392L;
	public BprdResponseException(int errorCode) {
		super(errorCode);
	}
	public BprdResponseException(int errorCode, String message) {
		super(errorCode, message);
	}
}
