/*
 * Checked exception for CloudPoint failures. It keeps its own error code, a message, an optional
 * default message and a string detail map, and reports the stored code through getErrorCode.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

import java.util.HashMap;
import java.util.Map;

public class CloudPointException extends NBException {

	private static final long serialVersionUID = 8425118706662579048L;
	private final int errCode;
	private final Map<String, String> details;
	/**
	 * Null unless a constructor that takes a default message is used.
	 */
	private String defaultErrorMessage;
	
	public CloudPointException(int errCode, String errorMessage) {
		super(errorMessage);
		this.errCode = errCode;
		// Details start empty here, and the default message stays null.
		this.details = new HashMap<>();
	}

	public CloudPointException(int errCode, String errorMessage, String defaultErrorMessage) {
		super(errorMessage);
		this.errCode = errCode;
		this.details = new HashMap<>();
		this.defaultErrorMessage = defaultErrorMessage;
	}

	public CloudPointException(int errCode, String errorMessage, String defaultErrorMessage,
			Map<String, String> details) {
		super(errorMessage);
		this.errCode = errCode;
		// Stored by reference. A null map is returned as null from getDetails.
		this.details = details;
		this.defaultErrorMessage = defaultErrorMessage;
	}

	@Override
	public int getErrorCode() {
		return errCode;
	}

	public Map<String, String> getDetails() {
		return details;
	}

	public String getDefaultErrorMessage() {
		return defaultErrorMessage;
	}

}
