package com.cyvira.cloud.exception;

/**
 * The cloud store version a request names does not match the configured one.
 */
public class VersionMisMatchException extends ServiceLayerException {

    private static final long serialVersionUID = 1L;

    /**
     * Code and message pass unchanged to ServiceLayerException; this class adds only its type.
     */
    public VersionMisMatchException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
