/*
 * Holds one reported activity of an instant access mount: job id, operation, status, error text
 * and a numeric timestamp, all kept as given with no checks.
 */
package com.cyvira.recovery.instantaccess.dto;

/**
 * One activity of an instant access mount (a restore, a download...) as the storage server
 * reports it.
 */
public class MountActivity {
    private String jobId;
    private String operation;
    /**
     * A free string here; MountActivityV3 holds the same field as the MountActivityStatus enum.
     */
    private String status;
    private String errorMessage;
    /**
     * A nullable Long; this class does not fix its unit.
     */
    private Long timestamp;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
