/*
 * Gives every HTTP request a tracking ID. It reuses the incoming X-Request-ID header when that is
 * non-empty and otherwise asks RequestTrackingHelper for a random hex ID. The ID is stored in the
 * helper's thread-local before the rest of the chain runs, pushed onto the logger's context for
 * the length of the chain, and written to the response header.
 */
package com.cyvira.common.web.filter;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet filter that attaches a REST request tracking ID to the request context and
 * the 'X-Request-ID' response header.
 *
 */
public class RequestTrackingFilter implements Filter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RequestTrackingFilter.class);
    /**
     * Used only in the debug line that logs each request's ID.
     */
    private String applicationName;

    public RequestTrackingFilter(final String applicationName) {
        this.applicationName = applicationName;
    }

    @Override
    public void init(final FilterConfig filterConfig) throws ServletException {
        // Ignores filterConfig and only prints a timestamp to standard output.
        System.out.println("4 RequestTrackingFilter::init() called. Time: "
                + LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        // These casts assume an HTTP container; any other request type throws ClassCastException
        // here.
        final HttpServletRequest httpRequest = (HttpServletRequest)request;
        final HttpServletResponse httpResponse = (HttpServletResponse)response;
        String requestID = httpRequest.getHeader(RequestTrackingHelper.HEADER_X_REQUEST_ID);
        // Null and empty both lead to a new ID, but a whitespace-only header value is kept as it
        // is.
        if (null == requestID || requestID.isEmpty()) {
            // the header isn't set. We need to generate it by ourselves.
            requestID = RequestTrackingHelper.generateRequestId();
        }
        LOGGER.debug("X-Request-ID " + requestID + ", " + applicationName);
        // Stored before the chain runs, so code further down on the same thread can read it
        // through getRequestId.
        RequestTrackingHelper.setRequestId(requestID);
        // Paired with the pop in the finally block, so the log context is restored even when the
        // chain throws.
        LOGGER.pushLogContext(requestID);
        try {
            // making sure to include it in the response headers
            httpResponse.setHeader(RequestTrackingHelper.HEADER_X_REQUEST_ID, requestID);
            chain.doFilter(request, response);
            // setHeader replaces the value rather than adding to it, so this second call still
            // leaves a single X-Request-ID value.
            httpResponse.setHeader(RequestTrackingHelper.HEADER_X_REQUEST_ID, requestID);
        } finally {
            LOGGER.popLogContext();
        }
    }

    @Override
    public void destroy() {
        // Do nothing.
    }
}
