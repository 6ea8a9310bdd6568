package com.cyvira.rbac.controller;

/**
 * <p>Title: rbac</p>
 * <p>Description: This class is used for the Exception Handler and to return the JSON response for exception</p>
 */

public class ExceptionHandler {

    /**
     * {@link Throwable} error message
     */
    private String error;

    /**
     * Constructor to exception message string.
     *
     * @param ex
     *            the ex
     */
    public ExceptionHandler(final Throwable ex) {
        super();
        // Only the message is kept, and it is null when the throwable has none. A null ex throws
        // NullPointerException here.
        this.error = ex.getMessage();
    }

    /**
     * Gets the error.
     *
     * @return the error
     */
    public String getError() {
        return error;
    }

}
