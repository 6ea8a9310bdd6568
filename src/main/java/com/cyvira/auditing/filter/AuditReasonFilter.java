/*
 * Reads the audit reason request header once per request and stores the extracted reason in a
 * thread-local holder before passing the request down the chain. A request that carries the header
 * more than once is stopped with a 400 status and a JSON error body, and so is one whose value
 * makes extraction throw IllegalArgumentException. The thread-local value is cleared in a finally
 * block after the rest of the chain returns, so it lasts only for that downstream call. The error
 * bodies use Spring beans that init injects, so init must run before doFilter.
 */
package com.cyvira.auditing.filter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.auditing.util.AuditHelper;
import com.cyvira.auditing.util.AuditReasonThreadLocalWrapper;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Filter to extract the audit reason from the request header.
 * Requests with more than one audit reason header, or with a header that is not
 * properly URL-encoded, are rejected with a bad request response.
 */
public class AuditReasonFilter implements Filter {

    /**
     * The same constant is used both to count occurrences and to read the value, so the duplicate
     * check and the extraction always look at the same header.
     */
    public static final String AUDIT_REASON_HTTP_HEADER_KEY =
            "X-NetBackup-Audit-Reason";

    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditReasonFilter.class);

    /**
     * This field and messageSource are not set at construction; they stay null until init has run.
     */
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    @Autowired
    private MessageSource messageSource;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // The servlet container, not Spring, creates this filter, so this call fills the
        // @Autowired fields from the web application context found through the servlet context.
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this,
                filterConfig.getServletContext());
    }


    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;

        // Check if multiple audit reason headers are present
        int authHeaderCount = getAuditReasonHeaderCount(httpRequest);
        // Zero or one header passes. With none, getHeader below returns null, and that null is
        // what gets handed to the extractor.
        if (authHeaderCount > 1) {
            LOGGER.error("Multiple audit reason headers are not allowed.");
            sendBadRequestResponse(httpResponse, getMultipleHeaderErrString());
            return;
        }

        // Extract the reason from headers
        String auditReason = httpRequest.getHeader(AUDIT_REASON_HTTP_HEADER_KEY);

        // extract the audit reason and keep in thread local
        try {
            // Nothing has been stored when extraction throws, so the early return below has
            // nothing to clear.
            AuditReasonThreadLocalWrapper
                    .setAuditReason(AuditHelper.extractAuditReason(auditReason));
        } catch (IllegalArgumentException e) {
            LOGGER.error("The X-NetBackup-Audit-Reason header is not properly URL-encoded.");
            sendBadRequestResponse(httpResponse, getDecodingErrString());
            return;
        }

        // Clearing in finally removes the reason even when a later filter or the servlet throws,
        // so a pooled thread does not carry it into the next request it serves.
        try {
            // Proceed along the chain of filters
            chain.doFilter(httpRequest, response);
        } finally {
            // ensure audit reason is cleared
            AuditReasonThreadLocalWrapper.clear();
        }
    }

    private int getAuditReasonHeaderCount(HttpServletRequest httpRequest) {
        // Count the audit reason headers present
        int authHeaderCount = 0;
        // getHeaders yields each occurrence of the header separately, so two header lines with
        // this name give a count of 2.
        Enumeration<String> headers = httpRequest.getHeaders(AUDIT_REASON_HTTP_HEADER_KEY);
        while (headers.hasMoreElements()) {
            headers.nextElement();
            authHeaderCount++;
        }
        return authHeaderCount;
    }

    private void sendBadRequestResponse(HttpServletResponse response,
            String jsonString) throws IOException {
        // Status and content type are set before getWriter is used, because the servlet API
        // applies them only while the response is not yet committed.
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        response.setContentType("application/json");
        response.getWriter().write(jsonString);
    }

    private String getMultipleHeaderErrString() throws JsonProcessingException {
        ErrorDetails errorDetails = errorDetailsFormatter.getErrorDetails(
                8959,
                "Multiple audit reason headers are not allowed.", messageSource);
        // A new ObjectMapper is built on each call, and these methods run only for rejected
        // requests.
        return new ObjectMapper().writeValueAsString(errorDetails);
    }

    private String getDecodingErrString() throws JsonProcessingException {
        ErrorDetails errorDetails = errorDetailsFormatter.getErrorDetails(
                8960,
                "The X-NetBackup-Audit-Reason header is not properly URL-encoded.", messageSource);
        return new ObjectMapper().writeValueAsString(errorDetails);
    }

    @Override
    public void destroy() {
    }
}
