package com.cyvira.common.web.filter;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Class RequestTrackingHelper
 *
 */
public class RequestTrackingHelper {

    public static final String HEADER_X_REQUEST_ID = "X-Request-ID";

    /**
     * Default stub constructor.
     */
    private RequestTrackingHelper() {
    }

    /**
     * Generate a random ID for an incoming request.
     *
     * @return generated ID.
     */
    public static String generateRequestId() {
        // Unsigned hex of a random 64-bit value, with no leading zeros, so the ID is 1 to 16
        // characters. For example, 255 gives "FF" and -1 gives "FFFFFFFFFFFFFFFF".
        return Long.toHexString(ThreadLocalRandom.current().nextLong()).toUpperCase();
    }

    /**
     * Holds one value per thread until it is overwritten. getRequestId returns null on a thread
     * that never set it.
     */
    private static final ThreadLocal<String> THREAD_LOCAL_STORAGE = new ThreadLocal<String>();

    /**
     * Store request ID in the thread local so it can be used later for this particular
     * request.
     *
     * @param requestId
     *            request ID to put.
     */
    public static void setRequestId(final String requestId) {
        THREAD_LOCAL_STORAGE.set(requestId);
    }

    /**
     * Get request ID from the thread local.
     *
     * @return request ID from this thread local storage or <code>null</code> if it wasn't
     *         previously set.
     */
    public static String getRequestId() {
        return THREAD_LOCAL_STORAGE.get();
    }

}
