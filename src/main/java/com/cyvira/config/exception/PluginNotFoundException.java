/*
 * NB exception storing its own error code, a details map and an optional default message.
 * getErrorCode is overridden to return the stored code, while the superclass receives only the
 * message text.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

import java.util.HashMap;
import java.util.Map;

public class PluginNotFoundException extends NBException {

    private static final long serialVersionUID = 6685185613790051509L;
    private final int errCode;
    private final Map<String, String> details;
    /**
     * Null unless supplied by one of the two longer constructors.
     */
    private String defaultErrorMessage;

    public PluginNotFoundException(int errCode, String errorMessage) {
        super(errorMessage);
        this.errCode = errCode;
        // The two shorter constructors start with an empty mutable map; the four-argument one
        // keeps the caller's map by reference.
        this.details = new HashMap<String, String>();
    }

    public PluginNotFoundException(int errCode, String errorMessage, String defaultErrorMessage) {
        super(errorMessage);
        this.errCode = errCode;
        this.details = new HashMap<String, String>();
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public PluginNotFoundException(int errCode, String errorMessage, String defaultErrorMessage, Map<String, String> details) {
        super(errorMessage);
        this.errCode = errCode;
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
