package com.cyvira.assetservice.api.exception;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Unchecked base for asset service errors; constructors without details default to empty,
 * immutable list and map, not null.
 */
public class AssetServiceException extends RuntimeException {

    private final Map<String, String> argumentMessageMap;
    private final List<String> errorDetails;

    /**
     * Class constructor
     */
    public AssetServiceException() {
        this.argumentMessageMap = Collections.emptyMap();
        this.errorDetails = Collections.emptyList();
    }

    /**
     * Class constructor
     *
     * @param errorMessage error message
     */
    public AssetServiceException(final String errorMessage) {
        super(errorMessage);
        this.argumentMessageMap = Collections.emptyMap();
        this.errorDetails = Collections.emptyList();
    }

    /**
     * Class constructor
     *
     * @param errorMessage error message
     * @param ex           caused by
     */
    public AssetServiceException(final String errorMessage, final Throwable ex) {
        super(errorMessage, ex);
        this.argumentMessageMap = Collections.emptyMap();
        this.errorDetails = Collections.emptyList();
    }

    /**
     * Class constructor
     *
     * @param errorMessage error message
     * @param errorDetails string messages
     */
    public AssetServiceException(final String errorMessage, final List<String> errorDetails) {
        super(errorMessage);
        // The caller's list is stored as given, so later changes to it show through
        // getErrorDetails, and null is kept as null.
        this.errorDetails = errorDetails;
        this.argumentMessageMap = Collections.emptyMap();
    }

    /**
     * Class constructor
     *
     * @param errorMessage error message
     * @param errorDetails string messages
     * @param ex           caused by
     */
    public AssetServiceException(final String errorMessage, final List<String> errorDetails, final Throwable ex) {
        super(errorMessage, ex);
        this.errorDetails = errorDetails;
        this.argumentMessageMap = Collections.emptyMap();
    }

    /**
     * Class constructor
     *
     * @param errorMessage error message
     * @param errorDetails string messages.
     * @param argumentMessageMap offending arguments {argument, Message}
     */
    public AssetServiceException(final String errorMessage, final List<String> errorDetails, final Map<String, String> argumentMessageMap) {
        super(errorMessage);
        // Both collections are stored as passed; null arguments stay null.
        this.errorDetails = errorDetails;
        this.argumentMessageMap = argumentMessageMap;
    }

    /**
     * Class constructor
     *
     * @param errorMessage error message
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     * @param ex caused by
     */
    public AssetServiceException(final String errorMessage, final List<String> errorDetails, final Map<String, String> argumentMessageMap, final Throwable ex) {
        super(errorMessage,ex);
        this.errorDetails = errorDetails;
        this.argumentMessageMap = argumentMessageMap;
    }


    /**
     * Returns string messages.
     *
     * @return List of string messages
     */
    public List<String> getErrorDetails() {
        return this.errorDetails;
    }

    /**
     * Returns offending arguments.
     *
     * @return Map of offending arguments {argument, Message}
     */
    public Map<String, String> getArgumentMessageMap() {
        return this.argumentMessageMap;
    }
}
