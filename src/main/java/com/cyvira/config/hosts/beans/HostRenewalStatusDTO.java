package com.cyvira.config.hosts.beans;

/**
 * The host whose certificate renewal is being recorded.
 */
public class HostRenewalStatusDTO {

    private String hostID;

    /**
     * The ID is set only here; there is no setter.
     */
    public HostRenewalStatusDTO(String hostID) {
        this.hostID = hostID;
    }

    public String getHostID() {
        return hostID;
    }
}
