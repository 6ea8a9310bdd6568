package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * Exception to be thrown when an unknown error occurs while accessing DB.
 */
public class HostDBUnknownErrorException extends CyviRaLocalizableRuntimeException {

	/**
	 * Wraps the underlying database failure as cause so the original stack stays available.
	 */
	public HostDBUnknownErrorException(String reason, Throwable cause) {
		super(8700, reason, cause);
	}

}
