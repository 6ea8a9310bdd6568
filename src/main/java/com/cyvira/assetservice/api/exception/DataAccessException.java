package com.cyvira.assetservice.api.exception;

import java.util.List;
import java.util.Map;

/**
 * Failure reading or writing persisted data; every constructor fixes the message to
 * DEFAULT_MESSAGE, and the cause or details carry specifics.
 */
public class DataAccessException extends AssetServiceException {
    /**
     * No constructor accepts a message, so this text is always what getMessage returns.
     */
    final static String DEFAULT_MESSAGE = "Error accessing persisted data.";

    /**
     * Class constructor
     */
    public DataAccessException() {
        super(DEFAULT_MESSAGE);
    }

    /**
     * Class constructor
     *
     * @param ex caused by
     */
    public DataAccessException(final Throwable ex) {
        super(DEFAULT_MESSAGE, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     */
    public DataAccessException(final List<String> errorDetails) {
        super(DEFAULT_MESSAGE, errorDetails);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param ex           caused by
     */
    public DataAccessException(final List<String> errorDetails, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     */
    public DataAccessException(final List<String> errorDetails, final Map<String, String> argumentMessageMap) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     * @param ex caused by
     */
    public DataAccessException(final List<String> errorDetails, final Map<String, String> argumentMessageMap, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap, ex);
    }

}
