package com.cyvira.bmr.controller.exception;

/**
 * This is the base class for all the exceptions that may occur in bmr.
 *
 */
public class BmrServiceException extends RuntimeException {

    /**
     * Unchecked, so it can leave converter and service methods without being declared.
     */
    public BmrServiceException(String msg) {
        super(msg);
    }

    public BmrServiceException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Default id for serializable class
     */
    private static final long serialVersionUID = 1L;
}
