/*
 * NB exception that keeps its own error code, a map of string details and an optional default
 * message beside the message given to the superclass. getErrorCode is overridden to return the
 * code stored here.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

import java.util.HashMap;
import java.util.Map;

public class IsmAuthenticationFailedException extends NBException {

    private static final long serialVersionUID = 7625301969713875876L;
    private final int errCode;
    private final Map<String, String> details;
    /**
     * Stays null unless one of the two longer constructors supplies it.
     */
    private String defaultErrorMessage;

    public IsmAuthenticationFailedException(int errCode, String errorMessage) {
        super(errorMessage);
        this.errCode = errCode;
        // The two shorter constructors start with an empty mutable map, so getDetails never
        // returns null for them.
        this.details = new HashMap<String, String>();
    }

    public IsmAuthenticationFailedException(int errCode, String errorMessage, String defaultErrorMessage) {
        super(errorMessage);
        this.errCode = errCode;
        this.details = new HashMap<String, String>();
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public IsmAuthenticationFailedException(int errCode, String errorMessage, String defaultErrorMessage, Map<String, String> details) {
        super(errorMessage);
        this.errCode = errCode;
        // The caller's map is stored by reference, so later changes to it show through getDetails.
        this.details = details;
        this.defaultErrorMessage = defaultErrorMessage;
    }

    @Override
    public int getErrorCode() {
        return this.errCode;
    }

    public Map<String, String> getDetails() {
        return details;
    }

    public String getDefaultErrorMessage() {
        return defaultErrorMessage;
    }
}
