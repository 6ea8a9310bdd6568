package com.cyvira.cloud.exception;

/**
 * This class represents a custom exception for CyviRa.
 *
 */
public class NBException extends Exception {

	/**
	 * Unique serial version id.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * An exception with the given message.
     *
     */
    public NBException(String message) {
            super(message);
    }

    /**
     * An exception storing the actual exception
     *
     * @param th
     */
    public NBException(Throwable th) {
            super(th);
    }

    /**
     * Only the cause is passed to super, so getMessage reports the cause's text and the message
     * argument is dropped.
     */
    public NBException(String message, Throwable cause) {
        super(cause);
    }
}
