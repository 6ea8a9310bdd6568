/*
 * Holds the error and reason fields of an error body from the broker's management API; Jackson
 * skips any other fields instead of failing.
 */
package com.cyvira.config.messagequeue.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Error body of the broker's management API: the error and its reason.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorDetails {

    private String error;
    private String reason;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Puts both fields on one line for logs and messages.
     */
    @Override
    public String toString() {
        return "ErrorDetails [error=" + error + ", reason=" + reason + "]";
    }
}
