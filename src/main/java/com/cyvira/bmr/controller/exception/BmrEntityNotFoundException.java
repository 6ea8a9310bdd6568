package com.cyvira.bmr.controller.exception;

/**
 * 
 * 
 * Thrown when a requested BMR entity cannot be found 
 *
 */
public class BmrEntityNotFoundException extends Exception {	
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers must declare or handle it; the handler maps it to 404.
     */
    public BmrEntityNotFoundException(String msg) {
        super(msg);
    }

    public BmrEntityNotFoundException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
