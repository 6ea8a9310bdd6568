/*
 * Unchecked exception the configuration reader throws when configuration files cannot be found,
 * parsed, named correctly or matched to their schema, optionally keeping the cause.
 */
package com.cyvira.accesscontrol.plugin.exception;

public class AccessControlConfigurationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AccessControlConfigurationException(final String message) {
        super(message);
    }

    public AccessControlConfigurationException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
