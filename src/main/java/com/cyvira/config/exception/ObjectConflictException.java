/*
 * NB exception holding its own error code, a details map and an optional default message;
 * getErrorCode is overridden to return the stored code.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

import java.util.HashMap;
import java.util.Map;

public class ObjectConflictException extends NBException{

    private static final long serialVersionUID = 2414048868709685250L;
    private final int errCode;
    private final Map<String, String> details;
    private String defaultErrorMessage;

    /**
     * The code-only form passes the code to the superclass as well as keeping it. The other
     * constructors pass the superclass only the message text.
     */
    public ObjectConflictException(int errCode){
        super(errCode);
        this.errCode = errCode;
        // The first three constructors each start with an empty mutable map; the last stores the
        // caller's map by reference.
        this.details = new HashMap<String, String>();
    }
    public ObjectConflictException(int errCode, String errorMessage) {
        super(errorMessage);
        this.errCode = errCode;
        this.details = new HashMap<String, String>();
    }

    public ObjectConflictException(int errCode, String errorMessage, String defaultErrorMessage) {
        super(errorMessage);
        this.errCode = errCode;
        this.details = new HashMap<String, String>();
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public ObjectConflictException(int errCode, String errorMessage,
            String defaultErrorMessage, Map<String, String> details) {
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
