package com.cyvira.manage.alert.exception;

/**
 * Exception when CyviRa service cannot be reached
 *
 */
public class NBConnectionException extends NBException {
	/**
	 * The message names the service that could not be reached.
	 */
	public NBConnectionException(String serviceName) {
		super("Could not connect to " + serviceName);
	}
	public NBConnectionException(Throwable t) {
		super(t);
	}
}
