/*
 * Mutable pair of a host name and its ResiliencyStatus, one entry of the resiliency response list;
 * neither setter checks its argument, so either field may be null.
 */
package com.cyvira.webui.clients.dto;

import com.cyvira.webui.enums.ResiliencyStatus;

/**
 * The resilient network status of one host.
 */
public class ResiliencyStatusResponse {

    private String hostName;
    private ResiliencyStatus status;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public ResiliencyStatus getStatus() {
        return status;
    }

    public void setStatus(ResiliencyStatus status) {
        this.status = status;
    }
}
