package com.cyvira.config.messagequeue.exception;

/**
 * The message queue broker's management API answered with an error; carries the broker's error
 * and reason.
 */
public class MQServerExeception extends Exception {

    private static final long serialVersionUID = 1L;

    private final String error;
    private final String reason;

    public MQServerExeception(String error, String reason) {
        // Joins both parts: error "not_found" and reason "no vhost" give "not_found: no vhost"; a
        // null part prints as "null".
        super(error + ": " + reason);
        this.error = error;
        this.reason = reason;
    }

    public String getError() {
        return error;
    }

    public String getReason() {
        return reason;
    }
}
