/*
 * Checked exception, since it extends Exception, offering three constructor forms: no details, a
 * message, or a message plus the underlying cause kept for chaining.
 */
package com.cyvira.assetservice.providers.nutanixahv.exception;

/**
 * This is exception thrown from DAO.
 */
public class NtnxDaoException extends Exception {

    private static final long serialVersionUID = 1L;

    public NtnxDaoException() {
        super();
    }


    public NtnxDaoException(final String errorMessage,
                            final Throwable throwable) {
        super(errorMessage, throwable);
    }


    public NtnxDaoException(final String errorMessage) {
        super(errorMessage);
    }

}
