/*
 * NB exception that records its own error code, a details map, an optional default message and an
 * array of message arguments; getErrorCode is overridden to return the stored code. Argument
 * arrays are copied on the way in and cloned on the way out, so neither the caller's array nor a
 * returned one can change the stored arguments.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class IsmInvalidRequestException extends NBException {

    private static final long serialVersionUID = 7625301969713875875L;
    private final int errCode;
    private final Map<String, String> details;
    /**
     * Set to an empty array by the two shorter constructors and to a copy of the caller's values
     * by the two varargs ones.
     */
    private String[] arguments;
    private String defaultErrorMessage;

    public IsmInvalidRequestException(int errCode, String errorMessage) {
        super(errorMessage);
        this.errCode = errCode;
        this.details = new HashMap<String, String>();
        this.arguments = new String[] {};
    }

    public IsmInvalidRequestException(int errCode, String errorMessage,
            String defaultErrorMessage) {
        super(errorMessage);
        this.errCode = errCode;
        this.details = new HashMap<String, String>();
        this.arguments = new String[] {};
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public IsmInvalidRequestException(int errCode, String errorMessage,
            String defaultErrorMessage, String... arguments) {
        super(errorMessage);
        this.errCode = errCode;
        this.details = new HashMap<String, String>();
        // Copying keeps the stored value fixed: passing new String[]{"a"} and then setting that
        // array's element to "b" still leaves "a" stored.
        this.arguments = arguments == null ? null : Arrays.copyOf(arguments, arguments.length);
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public IsmInvalidRequestException(int errCode, String errorMessage,
            String defaultErrorMessage, Map<String, String> details,
            String... arguments) {
        super(errorMessage);
        this.errCode = errCode;
        this.details = details;
        this.arguments = arguments == null ? null : Arrays.copyOf(arguments, arguments.length);
        this.defaultErrorMessage = defaultErrorMessage;
    }

    @Override
    public int getErrorCode() {
        return this.errCode;
    }

    public Map<String, String> getDetails() {
        return details;
    }

    public String[] getArguments() {
        return arguments.clone();
    }

    public String getDefaultErrorMessage() {
        return defaultErrorMessage;
    }
}
