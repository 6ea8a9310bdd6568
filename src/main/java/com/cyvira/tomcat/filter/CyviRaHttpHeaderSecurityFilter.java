package com.cyvira.tomcat.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Filter to add the following CyviRa specific HTTP response headers
 * <ul>
 * <li><code>Cache-Control</code></li>
 * <li><code>Pragma</code></li>
 * <li><code>Content-Security-Policy</code></li>
 * </ul>
 */
public class CyviRaHttpHeaderSecurityFilter extends FilterBase {

   private final Log log = LogFactory.getLog(CyviRaHttpHeaderSecurityFilter.class);

   private static final String HEADER_CACHE_CONTROL = "Cache-Control";
   private static final String HEADER_CACHE_CONTROL_DEFAULT_VALUE = "no-cache,no-store";

   private static final String HEADER_PRAGMA = "Pragma";
   private static final String HEADER_PRAGMA_DEFAULT_VALUE = "no-cache";

   private static final String HEADER_CONTENT_SECURITY_POLICY = "Content-Security-Policy";
   /**
    * Policy for every URI outside the web content prefixes: nothing may be loaded.
    */
   private static final String HEADER_CONTENT_SECURITY_POLICY_DEFAULT_VALUE = "default-src 'none'";
   /**
    * Policy for URIs under the web content prefixes: same-origin resources, data: images and
    * fonts, inline styles, and inline scripts plus eval.
    */
   private static final String WEBUI_HEADER_CONTENT_SECURITY_POLICY_DEFAULT_VALUE =
           "img-src 'self' data:; "
                   + "font-src 'self' data:; "
                   + "style-src 'self' 'unsafe-inline'; "
                   + "script-src 'self' 'unsafe-eval' 'unsafe-inline'; "
                   + "default-src 'self'";

   private String cacheControlCacheability;
   private String contentSecurityPolicy;
   private String webuiContentSecurityPolicy;

   /**
    * Built in init and only read afterwards, so doFilter depends on init having run.
    */
   private List<String> webContentUrlPrefixes;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // Must run first, since it applies configured init parameters; only after that can empty
        // values be replaced by defaults.
        super.init(filterConfig);
        if (this.getCacheControlCacheability() == null || this.getCacheControlCacheability().isEmpty()) {
            this.cacheControlCacheability = HEADER_CACHE_CONTROL_DEFAULT_VALUE;
        }

        if (this.getWebuiContentSecurityPolicy() == null || this.getWebuiContentSecurityPolicy().isEmpty()) {
            this.webuiContentSecurityPolicy = WEBUI_HEADER_CONTENT_SECURITY_POLICY_DEFAULT_VALUE;
        }

        if (this.getContentSecurityPolicy() == null || this.getContentSecurityPolicy().isEmpty()) {
            this.contentSecurityPolicy = HEADER_CONTENT_SECURITY_POLICY_DEFAULT_VALUE;
        }

        // The prefixes are fixed here and cannot be set through init parameters.
        this.webContentUrlPrefixes = new ArrayList<>();
        this.webContentUrlPrefixes.add("/webui/");
        this.webContentUrlPrefixes.add("/api-docs/");
        this.webContentUrlPrefixes.add("/cyvira/sso/");
   }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        setCacheControlResponseHeader(httpResponse);
        setContentSecurityPolicyResponseHeader(httpRequest, httpResponse);

        // Headers are set before the chain runs, so downstream code can still overwrite them.
        chain.doFilter(request, httpResponse);
    }

    @Override
    protected Log getLogger() {
        return this.log;
    }

    public String getCacheControlCacheability() {
        return cacheControlCacheability;
    }

    /**
     * Receives the init parameter value when one is configured; an empty value is replaced by the
     * default in init.
     */
    public void setCacheControlCacheability(String cacheControlCacheability) {
        this.cacheControlCacheability = cacheControlCacheability;
    }

    public String getWebuiContentSecurityPolicy() {return webuiContentSecurityPolicy;}

    public void setWebuiContentSecurityPolicy(String webuiContentSecurityPolicy) {
        this.webuiContentSecurityPolicy = webuiContentSecurityPolicy;
    }

    public String getContentSecurityPolicy() {
        return contentSecurityPolicy;
    }

    public void setContentSecurityPolicy(String contentSecurityPolicy) {
       this.contentSecurityPolicy = contentSecurityPolicy;
    }

    private void setCacheControlResponseHeader(HttpServletResponse httpResponse) {
        httpResponse.setHeader(HEADER_CACHE_CONTROL, this.cacheControlCacheability);
        httpResponse.setHeader(HEADER_PRAGMA, HEADER_PRAGMA_DEFAULT_VALUE);
    }

   private void setContentSecurityPolicyResponseHeader(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
        // getRequestURI includes any context path, so for example /webui/index.html matches while
        // /app/webui/index.html does not.
        if (isWebContentUrl(httpRequest.getRequestURI())) {
            httpResponse.setHeader(HEADER_CONTENT_SECURITY_POLICY, this.webuiContentSecurityPolicy);
        } else {
            httpResponse.setHeader(HEADER_CONTENT_SECURITY_POLICY, this.contentSecurityPolicy);
        }
   }

   /**
    * Case-sensitive scan that needs the trailing slash, so /webui on its own gets the strict
    * policy.
    */
   private boolean isWebContentUrl(final String url) {
       for (final String webContentUrlPrefix : this.webContentUrlPrefixes) {
           if (url.startsWith(webContentUrlPrefix)) {
               return true;
           }
       }
       return false;
    }
}
