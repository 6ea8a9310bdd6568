package com.cyvira.common.web.filter;

/**
 * Filter processing results.
 *
 */
public enum FilterProcessing {
    /** Filter has processed the request and wants it go further. */
    SHOULD_CONTINUE,
    /** The request shouldn't be processed any further (for example, authentication exception). */
    SHOULD_STOP
}
