/*
 * Unchecked exception for an alert notification that was not found, built from a message and an
 * optional cause.
 */
package com.cyvira.manage.alert.exception;

public class AlertNotificationEntityNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AlertNotificationEntityNotFoundException(String msg) {
        super(msg);
    }
	
	public AlertNotificationEntityNotFoundException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
