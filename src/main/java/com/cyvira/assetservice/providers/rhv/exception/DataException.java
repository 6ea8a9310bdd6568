/*
 * Checked exception with an optional message and cause, so callers must catch or declare it.
 */
package com.cyvira.assetservice.providers.rhv.exception;

public class DataException extends Exception {
    public DataException() {
    }

    public DataException(String errorMessage, Throwable t) {
        super(errorMessage, t);
    }

    public DataException(String errorMessage) {
        super(errorMessage);
    }
}
