/*
 * Rejects requests whose HTTP method is not in an allowed set with a 403 plain-text response and
 * passes all other requests down the chain. The set comes from a comma-separated init parameter
 * through setSupportedMethods, applied by FilterBase.init. When no methods are given, init falls
 * back to PUT, POST, DELETE, GET and PATCH.
 */
package com.cyvira.tomcat.filter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.filters.FilterBase;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

/**
 * A standard filter to deny http request with unsupported methods.
 */
public class CyviRaHttpMethodSecurityFilter extends FilterBase {

    private final Log log = LogFactory.getLog(CyviRaHttpMethodSecurityFilter.class);
    private Set<String> supportedMethods;
    /**
     * Shared unmodifiable default used when no methods were configured.
     */
    private static final Set<String> DEFAULT_SUPPORTED_METHODS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("PUT", "POST", "DELETE", "GET", "PATCH")));
    private static final String PLAIN_TEXT_MIME_TYPE = "text/plain";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // Runs first so that a configured method list is already in place before the empty check
        // below.
        super.init(filterConfig);
        if (this.getSupportedMethods() == null || this.getSupportedMethods().isEmpty()) {
            this.supportedMethods = DEFAULT_SUPPORTED_METHODS;
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        // The request method is uppercased before lookup, so a request sent as "get" matches the
        // entry GET.
        if (!supportedMethods.contains(httpRequest.getMethod().toUpperCase())) {
            HttpServletResponse httpResponse = (HttpServletResponse) response;
            httpResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);
            httpResponse.setContentType(PLAIN_TEXT_MIME_TYPE);
            httpResponse.getWriter().write(sm.getString("http.403", httpRequest.getRequestURI()));
            httpResponse.getWriter().flush();
            // Returning without calling chain.doFilter ends processing here, so no later filter or
            // servlet sees the request.
            return;
        }
        // Allow the request to proceed
        chain.doFilter(request, response);
    }

    @Override
    protected Log getLogger() {
        return log;
    }

    public Set<String> getSupportedMethods() {
        return supportedMethods;
    }

    /**
     * Null or empty input is ignored and keeps any earlier set; otherwise the string is split on
     * commas into a new mutable set, so duplicates collapse.
     */
    public void setSupportedMethods(String inputSupportedMethods) {
        if (inputSupportedMethods != null && !inputSupportedMethods.isEmpty()) {
            String[] methodsArray = inputSupportedMethods.split(",");
            HashSet<String> supportedMethodsSet = new HashSet<String>(Arrays.asList(methodsArray));
            this.supportedMethods = supportedMethodsSet;
        }
    }
}
