/*
 * Holds a list-mounts reply: a status, the exported mounts and a running-jobs flag.
 */
package com.cyvira.spws.instantaccess.mount.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SpwsListMountResponse {
    String status;
    List<SpwsMountDetails> exports;
    /**
     * Bound straight to the field from running_jobs since it has no accessor; it stays false when
     * the key is absent.
     */
    @JsonProperty(value = "running_jobs")
    boolean runningJobs;

    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public List<SpwsMountDetails> getExports() {
        return exports;
    }
    public void setExports(List<SpwsMountDetails> exports) {
        this.exports = exports;
    }
}
