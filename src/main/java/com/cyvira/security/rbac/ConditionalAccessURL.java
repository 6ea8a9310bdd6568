/*
 * Decides from a request's method and path whether it belongs to a fixed set of conditional-access
 * endpoints, or to the smaller exceptional set. Both sets are static and filled once in the static
 * initializer; the two public checks differ only in which set they scan. Each check strips a
 * leading "/cyvira", then regex-matches the path, with an optional trailing slash, and the method
 * against each entry, returning true on the first match.
 */
package com.cyvira.security.rbac;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.filter.URIOperationFilter;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public final class ConditionalAccessURL {

    private static final String CYVIRA_CONTEXT = "/cyvira";

    /**
     * Endpoints checked by isConditionalAccessAllowed; the exceptional set below repeats two of
     * these GET entries, so any exceptional request is also a conditional one.
     */
    private static Set<URIOperationFilter> conditionalAccessURLs = new HashSet<>();

    private static Set<URIOperationFilter> exceptionalConditionalAccessURLs = new HashSet<>();

    private static final ILogger LOGGER = LoggerFactory.getLogger(ConditionalAccessURL.class);

    static {
        conditionalAccessURLs.add(new URIOperationFilter("/security/external-certificates/enroll", "POST"));
        conditionalAccessURLs.add(new URIOperationFilter("/security/settings", "GET"));
        conditionalAccessURLs.add(new URIOperationFilter("/security/properties", "GET"));
        exceptionalConditionalAccessURLs.add(new URIOperationFilter("/security/properties", "GET"));
        exceptionalConditionalAccessURLs.add(new URIOperationFilter("/security/settings", "GET"));
    }

    private static Set<URIOperationFilter> getConditionalAccessURLs() {
        return conditionalAccessURLs;
    }

    public static boolean isExceptionalURL(HttpServletRequest httpReq) {
        // A null request is logged and treated as not matching.
        if (httpReq == null) {
            LOGGER.error("The http request should not be null");
            return false;
        }
        String requestOperation = httpReq.getMethod();
        String requestURI = null;
        // Removes the "/cyvira" context prefix once, so "/cyvira/security/settings" is
        // compared as "/security/settings".
        if (httpReq.getRequestURI().startsWith(CYVIRA_CONTEXT)) {
            int length = CYVIRA_CONTEXT.length();
            requestURI = httpReq.getRequestURI().substring(length);
        } else {
            requestURI = httpReq.getRequestURI();
        }
        // Appended to each URI pattern so a trailing slash is optional; String.matches needs the
        // whole string to match, so a URI filter "/security/settings" gives
        // "/security/settings/?", which accepts "/security/settings" and "/security/settings/" but
        // not "/security/settings/x".
        String regExURIWithOrWithoutSlash = "/?";
        for (URIOperationFilter pattern : exceptionalConditionalAccessURLs) {
            if (requestURI.matches(pattern.getURIFilter() + regExURIWithOrWithoutSlash)
                    && requestOperation.matches(pattern.getOptFilter())) {
                LOGGER.info(requestURI + " is allowed exceptional conditional access.");
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Conditional access URL " + requestURI + " matches "
                            + pattern.toString());
                }
                return true;
            }
        }
        return false;
    }

    public static boolean isConditionalAccessAllowed(HttpServletRequest httpReq) {
        if (httpReq == null) {
            LOGGER.error("The http request should not be null");
            return false;
        }
        String requestOperation = httpReq.getMethod();
        String requestURI = null;
        // Same single "/cyvira" prefix strip as in isExceptionalURL.
        if (httpReq.getRequestURI().startsWith(CYVIRA_CONTEXT)) {
            int length = CYVIRA_CONTEXT.length();
            requestURI = httpReq.getRequestURI().substring(length);
        } else {
            requestURI = httpReq.getRequestURI();
        }
        String regExURIWithOrWithoutSlash = "/?";
        // The HashSet's iteration order doesn't change the result, since any match returns true;
        // only the pattern named in the log can differ when several match.
        for (URIOperationFilter pattern : getConditionalAccessURLs()) {
            if (requestURI.matches(pattern.getURIFilter() + regExURIWithOrWithoutSlash)
                    && requestOperation.matches(pattern.getOptFilter())) {
                LOGGER.info(requestURI + " is allowed conditional access.");
                if(LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Conditional access URL " + requestURI + " matches "
                            + pattern.toString());
                }
                return true;
            }
        }
        return false;
    }
}
