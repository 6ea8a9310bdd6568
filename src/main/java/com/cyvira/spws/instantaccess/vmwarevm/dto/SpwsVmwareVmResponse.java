package com.cyvira.spws.instantaccess.vmwarevm.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of SPWS to an instant access VM request: the mount made for the VM and its job.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsVmwareVmResponse {
    /**
     * mountId names the mount made for the VM. Fields of the answer other than these three are
     * ignored, and missing ones stay null.
     */
    private String mountId;
    private String status;
    private String jobToken;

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
}
