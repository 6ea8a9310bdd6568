/*
 * Holds the status that SPWS answers a mount deletion with; any other field in that answer is
 * ignored when Jackson reads it.
 */
package com.cyvira.spws.instantaccess.mount.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of SPWS to a mount deletion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsDeleteMountResponse {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
