/*
 * Plain mutable holder for a host name and a UUID string.
 */
package com.cyvira.k8sclientserviceclient.model;

/**
 * Host info.
 */
public class HostInfo {
    private String hostName;
    private String uuid;

    /**
     * Sets both fields to empty strings rather than null, so getters return non-null until a
     * setter stores null.
     */
    public HostInfo() {
        hostName = "";
        uuid = "";
    }
    public HostInfo(String hostName, String uuid) {
        this.hostName = hostName;
        this.uuid = uuid;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHostName() {
        return hostName;
    }

    public String getUuid() {
        return uuid;
    }
}
