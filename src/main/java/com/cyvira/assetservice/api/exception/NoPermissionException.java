package com.cyvira.assetservice.api.exception;

import java.util.List;
import java.util.Map;

/**
 * Caller lacks permission; every constructor fixes the message to DEFAULT_MESSAGE, so specifics
 * can only go in details, the argument map or the cause.
 */
public class NoPermissionException extends AssetServiceException {
    /**
     * No constructor takes a message, so this is always the text getMessage returns.
     */
    final static String DEFAULT_MESSAGE = "The caller has insufficient permission for this operation.";

    /**
     * Class constructor
     */
    public NoPermissionException() {
        super(DEFAULT_MESSAGE);
    }

    /**
     * Class constructor
     *
     * @param ex caused by
     */
    public NoPermissionException(final Throwable ex) {
        super(DEFAULT_MESSAGE, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     */
    public NoPermissionException(final List<String> errorDetails) {
        super(DEFAULT_MESSAGE, errorDetails);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param ex caused by
     */
    public NoPermissionException(final List<String> errorDetails, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, ex);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     */
    public NoPermissionException(final List<String> errorDetails, final Map<String, String> argumentMessageMap) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap);
    }

    /**
     * Class constructor
     *
     * @param errorDetails string messages
     * @param argumentMessageMap offending arguments {argument, Message}
     * @param ex caused by
     */
    public NoPermissionException(final List<String> errorDetails, final Map<String, String> argumentMessageMap, final Throwable ex) {
        super(DEFAULT_MESSAGE, errorDetails, argumentMessageMap, ex);
    }

}
