/*
 * A read-only view of one mount activity, filled by Jackson from SPWS JSON, with fields not
 * declared here ignored. Job, operation and status are taken as plain strings, while the error
 * message and timestamp need the special handling noted on their fields.
 */
package com.cyvira.spws.instantaccess.mount.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * One activity of a mount as SPWS reports it (a restore, a download...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsMountActivity {
    private String jobId;
    private String operation;
    private String status;
    /**
     * The JSON key is error_msg, not the field name, and its value goes through
     * ErrorMessageDeserializer instead of the default String reading; renaming the field keeps the
     * key.
     */
    @JsonProperty("error_msg")
    @JsonDeserialize(using = ErrorMessageDeserializer.class)
    private String errorMessage;
    /**
     * Boxed, so an answer without a timestamp leaves null rather than 0.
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
