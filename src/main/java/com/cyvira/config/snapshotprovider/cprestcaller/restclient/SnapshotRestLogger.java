package com.cyvira.config.snapshotprovider.cprestcaller.restclient;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Logs each REST request sent to a snapshot server (method and address) and the status it got
 * back. Bodies are not logged, as they may carry credentials and tokens.
 */
public class SnapshotRestLogger implements ClientHttpRequestInterceptor {

    /**
     * One logger for all instances, as the interceptor keeps no state.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(SnapshotRestLogger.class);

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // Logged before the call, so the request shows in the log even when execute throws.
        LOGGER.debug("Request: " + request.getMethod() + " " + request.getURI());
        ClientHttpResponse response = execution.execute(request, body);
        // The raw int code is logged, so a status outside the HttpStatus enum is still shown.
        LOGGER.debug("Response: " + response.getRawStatusCode() + " for " + request.getMethod() + " "
                + request.getURI());
        // The body is left unread for the caller.
        return response;
    }
}
