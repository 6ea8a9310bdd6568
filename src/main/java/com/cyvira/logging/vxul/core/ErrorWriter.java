package com.cyvira.logging.vxul.core;

/**
 * Interface to be supplied to the OID handler to write out error message
 */
public interface ErrorWriter {
    /**
     * Write a single error message
     * 
     * @param message error message
     */
    void error(String message);

    /**
     * Log error message with exception information
     * 
     * @param message error message
     * @param exception Throwable object
     */
    void error(String message, Throwable exception);
}
