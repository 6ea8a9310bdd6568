/*
 * Checked exception carrying only a message, optionally with an underlying cause.
 */
package com.cyvira.nbserialize.exception;

public class SerializationConfigurationException extends Exception {

    public SerializationConfigurationException(String message) {
        super(message);
    }

    public SerializationConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
