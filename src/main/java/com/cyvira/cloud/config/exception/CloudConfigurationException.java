/*
 * Unchecked exception for configuration read and write failures, so callers do not have to declare
 * it.
 */
package com.cyvira.cloud.config.exception;

public class CloudConfigurationException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public CloudConfigurationException(final String message) {
		super(message);
	}

    public CloudConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
	}
}
