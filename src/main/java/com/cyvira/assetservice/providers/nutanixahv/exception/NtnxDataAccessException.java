/*
 * Checked exception shaped like NtnxDaoException: callers must catch or declare it, and the
 * two-argument constructor keeps the original Throwable as its cause.
 */
package com.cyvira.assetservice.providers.nutanixahv.exception;

/**
 * This is exception thrown from DAO.
 */
public class NtnxDataAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public NtnxDataAccessException() {
        super();
    }


    public NtnxDataAccessException(final String errorMessage,
                            final Throwable throwable) {
        super(errorMessage, throwable);
    }


    public NtnxDataAccessException(final String errorMessage) {
        super(errorMessage);
    }

}
