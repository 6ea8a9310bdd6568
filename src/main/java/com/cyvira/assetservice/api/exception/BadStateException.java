package com.cyvira.assetservice.api.exception;

import java.util.List;
import java.util.Map;

/**
 * Provider state makes the query unanswerable; no constructor takes a custom message, so
 * getMessage always returns DEFAULT_MESSAGE.
 */
public class BadStateException extends AssetServiceException {
    /**
     * The shared default message is the only text this exception can carry; details go in
     * errorDetails or the argument map.
     */
    final static String DEFAULT_MESSAGE = "Asset service provider is in an inconsistent state for this query.";

    /**
     * Class constructor
     */
    public BadStateException() {
        super(DEFAULT_MESSAGE);
    }

    /**
     * Class constructor
     *
     * @param ex caused by
     */
    public BadStateException(final Throwable ex) {
        super(DEFAULT_MESSAGE, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     */
    public BadStateException(final List<String> errorDetails) {
        super(DEFAULT_MESSAGE, errorDetails);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param ex caused by
     */
    public BadStateException(final List<String> errorDetails, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     */
    public BadStateException(final List<String> errorDetails, final Map<String, String> argumentMessageMap) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     * @param ex caused by
     */
    public BadStateException(final List<String> errorDetails, final Map<String, String> argumentMessageMap, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap, ex);
    }

}
