/*
 * Checked exception raised when discovery JSON does not have the expected shape; like the other
 * discovery exceptions it can carry a message, a cause, or both.
 */
package com.cyvira.discovery.service.exception;

/**
 * Indicates format mismatch in Json object for discovery data
 */
public class ImproperDiscoveryJsonException extends Exception {

    private static final long serialVersionUID = -750210308114871372L;

    public ImproperDiscoveryJsonException(String message) {
        super(message);
    }

    public ImproperDiscoveryJsonException(Throwable th) {
        super(th);
    }

    public ImproperDiscoveryJsonException (String message, Throwable th) {
        super (message,th);
    }
}
