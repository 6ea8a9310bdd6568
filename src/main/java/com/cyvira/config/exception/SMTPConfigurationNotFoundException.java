/*
 * Unchecked exception that wraps a message and, in its second constructor, the cause that led to
 * it.
 */
package com.cyvira.config.exception;

public class SMTPConfigurationNotFoundException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    public SMTPConfigurationNotFoundException(String msg) {
        super(msg);
    }

    public SMTPConfigurationNotFoundException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
