package com.cyvira.config.messagequeue.beans;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;

/**
 * The answer of a call to the broker's management API: status, headers and either the body
 * (success) or the broker's error details (HTTP error status).
 */
public class ResponseDetails<R> {

    /**
     * All fields are final and set once. The caller decides which of body and error details is
     * filled, and the other may be null.
     */
    private final HttpStatus status;
    private final HttpHeaders responseHeaders;
    private final R responseBody;
    private final ErrorDetails errorDetails;

    /**
     * Nothing is checked here; null headers or status are stored as given.
     */
    public ResponseDetails(HttpStatus status, HttpHeaders responseHeaders, R responseBody, ErrorDetails errorDetails) {
        this.status = status;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
        this.errorDetails = errorDetails;
    }

    public HttpStatus getStatus() {
        return status;
    }

    public HttpHeaders getResponseHeaders() {
        return responseHeaders;
    }

    public R getResponseBody() {
        return responseBody;
    }

    public ErrorDetails getErrorDetails() {
        return errorDetails;
    }
}
