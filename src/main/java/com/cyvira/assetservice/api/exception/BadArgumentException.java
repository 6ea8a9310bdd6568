package com.cyvira.assetservice.api.exception;

import java.util.List;
import java.util.Map;

/**
 * Invalid request arguments; every constructor without a message uses DEFAULT_MESSAGE, so only the
 * message-taking constructor changes the text.
 */
public class BadArgumentException extends AssetServiceException {

    /**
     * Package-private so code in this package can compare against the default text.
     */
    static final String DEFAULT_MESSAGE = "An invalid API request is encountered.";

    /**
     * Class constructor
     */
    public BadArgumentException() {
        super(DEFAULT_MESSAGE);
    }

    /**
     * Class constructor
     *
     * @param message error message
     */
    public BadArgumentException(final String message) {
        super(message);
    }

    /**
     * Class constructor
     *
     * @param ex caused by
     */
    public BadArgumentException(final Throwable ex) {
        super(DEFAULT_MESSAGE, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     */
    public BadArgumentException(final List<String> errorDetails) {
        super(DEFAULT_MESSAGE, errorDetails);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param ex           caused by
     */
    public BadArgumentException(final List<String> errorDetails, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     */
    public BadArgumentException(final List<String> errorDetails, final Map<String, String> argumentMessageMap) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     * @param ex caused by
     */
    public BadArgumentException(final List<String> errorDetails, final Map<String, String> argumentMessageMap, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap, ex);
    }
}
