package com.cyvira.assetservice.api.exception;

import java.util.List;
import java.util.Map;

/**
 * Requested object absent; the message is always DEFAULT_MESSAGE, and identifying details belong
 * in errorDetails or the argument map.
 */
public class NoDataException extends AssetServiceException {
    /**
     * Fixed text shared by all constructors; none accepts a custom message.
     */
    final static String DEFAULT_MESSAGE = "Requested object is not found.";

    /**
     * Class constructor
     */
    public NoDataException() {
        super(DEFAULT_MESSAGE);
    }

    /**
     * Class constructor
     *
     * @param ex caused by
     */
    public NoDataException(final Throwable ex) {
        super(DEFAULT_MESSAGE, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     */
    public NoDataException(final List<String> errorDetails) {
        super(DEFAULT_MESSAGE, errorDetails);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param ex caused by
     */
    public NoDataException(final List<String> errorDetails, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     */
    public NoDataException(final List<String> errorDetails, final Map<String, String> argumentMessageMap) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     * @param ex caused by
     */
    public NoDataException(final List<String> errorDetails, final Map<String, String> argumentMessageMap, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap, ex);
    }

}
