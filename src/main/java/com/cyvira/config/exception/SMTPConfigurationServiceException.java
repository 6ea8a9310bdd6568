/*
 * Unchecked exception holding a message and optionally an underlying cause, both passed straight
 * to RuntimeException.
 */
package com.cyvira.config.exception;

public class SMTPConfigurationServiceException extends RuntimeException{	
	private static final long serialVersionUID = 1L;

    public SMTPConfigurationServiceException(String msg) {
        super(msg);
    }

    public SMTPConfigurationServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
