/*
 * Holds the reply to a create-mount call: mount ID, status, job token, client display name and job
 * ID, filled by Jackson through the setters. There is no NON_NULL rule here, so serializing it
 * writes null fields explicitly.
 */
package com.cyvira.spws.instantaccess.mount.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SpwsCreateMountResponse {
    private String mountId;
    private String status;
    /**
     * The annotation also governs output, so writing this object back out uses job_token too.
     */
    @JsonProperty(value = "job_token") // the response field name is job_token
    private String jobToken;
    private String clientDisplayName;
    /**
     * An Integer so that a missing job ID stays null instead of becoming 0.
     */
    private Integer nbuJobId;

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJobToken() {
        return jobToken;
    }

    public void setJobToken(String jobToken) {
        this.jobToken = jobToken;
    }

    public String getClientDisplayName() {
        return clientDisplayName;
    }

    public void setClientDisplayName(String clientDisplayName) {
        this.clientDisplayName = clientDisplayName;
    }

    public Integer getNbuJobId() {
        return nbuJobId;
    }

    public void setNbuJobId(Integer nbuJobId) {
        this.nbuJobId = nbuJobId;
    }

    /**
     * Skips null fields, with jobToken placed last.
     */
    @Override
    public String toString() {
        return "SpwsCreateMountResponse ["
                       + (mountId != null ? "mountId=" + mountId + ", " : "")
                       + (status != null ? "status=" + status + ", " : "")
                       + (clientDisplayName != null ? "clientDisplayName=" + clientDisplayName + ", " : "")
                       + (nbuJobId != null ? "nbuJobId=" + nbuJobId + ", " : "")
                       + (jobToken != null ? "jobToken=" + jobToken : "") + "]";
    }
}
