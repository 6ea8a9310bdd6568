package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Exception carrying an error code, and optionally a message, from a bprd response.
 */
public class BprdResponseException extends CyviRaLocalizableException {

    /**
     * Fixed so the serialized form stays stable across builds.
     */
    private static final long serialVersionUID = 3809603787986963392L;

    /**
     * Constructs basic instance of the exception.
     *
     * @param errorCode The error code.
     */
    public BprdResponseException(final int errorCode) {
        // The code comes from the bprd response itself, so no error detail key is added here.
        super(errorCode);
    }

    /**
     * Constructs basic instance of the exception.
     *
     * @param errorCode The error code.
     * @param message   add any error specific information
     */
    public BprdResponseException(final int errorCode, final String message) {
        // The message travels with the code to give the caller response specific text.
        super(errorCode, message);
    }
}
