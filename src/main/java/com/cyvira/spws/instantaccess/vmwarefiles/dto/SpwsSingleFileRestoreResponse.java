package com.cyvira.spws.instantaccess.vmwarefiles.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of SPWS to a single file restore: the SPWS job that runs it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsSingleFileRestoreResponse {
    /**
     * Only jobId and status are read, and unknown fields of the answer are ignored.
     */
    private String jobId;
    private String status;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints both fields as they are; a null field shows as "null".
        return "SpwsSingleFileRestoreResponse [jobId=" + jobId + ", status=" + status + "]";
    }
}
