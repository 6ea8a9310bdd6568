/*
 * Unchecked exception for SMTP configuration failures, built from a message and optionally the
 * underlying cause.
 */
package com.cyvira.manage.alert.exception;

public class AlertSMTPConfigurationServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AlertSMTPConfigurationServiceException(String msg) {
        super(msg);
    }
    
    public AlertSMTPConfigurationServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
