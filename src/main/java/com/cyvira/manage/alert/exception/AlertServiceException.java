/*
 * Unchecked exception for alert service failures. AlertObjectConverter wraps every mapping error
 * in it.
 */
package com.cyvira.manage.alert.exception;

public class AlertServiceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AlertServiceException(String msg) {
        super(msg);
    }

    public AlertServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
