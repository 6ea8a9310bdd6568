package com.cyvira.intraapi;

import com.cyvira.common.web.exception.ErrorDetails;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;

/**
 * The answer of an intra-API call: the status, the headers and either the body (success) or the
 * error details the called service sent (HTTP error status).
 */
public class ResponseDetails<R> {
    private final HttpStatus status;
    private final HttpHeaders responseHeaders;
    private final R responseBody;
    /**
     * The constructor takes body and error details as given. Which one is filled is up to whoever
     * builds the answer.
     */
    private final ErrorDetails errorDetails;

    public ResponseDetails(HttpStatus status, HttpHeaders responseHeaders, R responseBody,
                           ErrorDetails errorDetails) {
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
