package com.cyvira.config.hosts.exception;

/**
 * Signals that there was an problem with connecting to cyvira service.
 */
public class NBConnectionException extends Exception {
    /**
     * Default serial version id for serializable classes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs basic instance of the exception.
     * @param serviceLabel label of nbservice
     */
    public NBConnectionException(final String serviceLabel) {
        // The label is only put into the message text; it is not kept as a field.
        super("Could not connect to " + serviceLabel);
    }

    /**
     * Applies the specified cause to the base constructor.
     * 
     * @param throwable - the cause
     */
    public NBConnectionException(final Throwable throwable) {
        // This form takes its message from the cause.
        super(throwable);
    }
}
