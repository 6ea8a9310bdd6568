/*
 * Holds the same fields as MountActivity, but types the status as MountActivityStatus and the time
 * as a Date, so the status can only be one of the enum's constants or null.
 */
package com.cyvira.recovery.instantaccess.dto;

import com.cyvira.recovery.instantaccess.enums.MountActivityStatus;
import java.util.Date;

/**
 * One activity of an instant access mount, v3 form: the status is an enum and the time a Date.
 */
public class MountActivityV3 {
    private String jobId;
    private String operation;
    private MountActivityStatus status;
    private String errorMessage;
    /**
     * A mutable Date, and the getter and setter pass the same object, so a caller's changes to it
     * affect this activity.
     */
    private Date timestamp;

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

    public MountActivityStatus getStatus() {
        return status;
    }

    public void setStatus(MountActivityStatus status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
