/*
 * Mutable holder of a work item's status, reason code, message and completion percentage, built
 * either empty and filled through setters or all at once by the four-argument constructor.
 */
package com.cyvira.assetservice.api.dto.namedqueries;

/**
 * Status of one work item: its status, an optional reason code and message, and how far it got.
 */
public class StatusDetails {

    private WorkItemStatus status;
    private WorkItemStatusCode statusCode;
    private String message;
    /**
     * Being an int, it reads 0 on an instance made by the empty constructor until set; nothing
     * here limits it to the range 0 to 100.
     */
    private int percentComplete;

    /**
     * Leaves status, code and message null.
     */
    public StatusDetails() {
    }

    public StatusDetails(final WorkItemStatus status, final WorkItemStatusCode statusCode, final String message,
            final int percentComplete) {
        this.status = status;
        this.statusCode = statusCode;
        this.message = message;
        this.percentComplete = percentComplete;
    }

    public WorkItemStatus getStatus() {
        return status;
    }

    public void setStatus(final WorkItemStatus status) {
        this.status = status;
    }

    public WorkItemStatusCode getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(final WorkItemStatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(final int percentComplete) {
        this.percentComplete = percentComplete;
    }
}
