/*
 * Unchecked exception built from a message, optionally with the underlying cause kept for
 * chaining.
 */
package com.cyvira.config.exception;

public class SMTPConfigurationCreateException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public SMTPConfigurationCreateException(String msg) {
        super(msg);
    }

    public SMTPConfigurationCreateException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
