package com.cyvira.common.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Template class for filters. If you need to add some custom processing, just override
 * appropriate methods instead of creating your own.
 *
 */
public abstract class BaseTemplateFilter implements Filter {
    private FilterConfig filterConfig;

    /**
     * Final so subclasses cannot skip storing the config. doInit runs after the field is set, so
     * getFilterConfig already works inside doInit.
     */
    @Override
    public final void init(final FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
        doInit();
    }

    protected void doInit() throws ServletException {
        // Override this if you want to initialize something in custom way.
    }

    protected final FilterConfig getFilterConfig() {
        return filterConfig;
    }

    /**
     * Final so every subclass follows the same order: pre-processing, then the chain, then
     * post-processing. Post-processing is skipped when pre-processing returns SHOULD_STOP or when
     * the chain throws. Any result other than SHOULD_STOP, including null, lets the request
     * through.
     */
    @Override
    public final void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        // A request or response that is not HTTP fails here with ClassCastException.
        final HttpServletRequest httpRequest = (HttpServletRequest)request;
        final HttpServletResponse httpResponse = (HttpServletResponse)response;
        final FilterProcessing processing = doPreProcessing(httpRequest, httpResponse);
        if (processing == FilterProcessing.SHOULD_STOP) {
            return;
        }
        chain.doFilter(request, response);
        doPostProcessing(httpRequest, httpResponse);
    }

    /** Override this method in order to add your own filtering logic.
     *
     * @param request request that is being intercepted.
     * @param response response that is going to be sent.
     * @return processing status. If it equals to
     *         {@link FilterProcessing#SHOULD_STOP}, filter chain processing is interrupted and the
     *         request is not passed further. Otherwise, the request will go
     *            through the chain.
     * @throws IOException
     * @throws ServletException
     */
    protected FilterProcessing doPreProcessing(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        // No filtering
        return FilterProcessing.SHOULD_CONTINUE;
    }

    /** Override this method in order to add post-request processing.
     *
     * @param request request that has been intercepted.
     * @param response response that has been sent.
     * @throws IOException
     * @throws ServletException
     */
    protected void doPostProcessing(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        // No post-processing logic
    }

    /**
     * doDestroy runs before the config is cleared, so subclasses can still read it there.
     */
    @Override
    public final void destroy() {
        doDestroy();
        filterConfig = null;
    }

    /** Override this method in order to release some specific resources, if necessary. */
    protected void doDestroy() {
        // No destroy logic
    }
}
