/*
 * Holds a host's key, uuid and host name with plain getters and setters.
 */
package com.cyvira.config.servers.dto;

/**
 * POJO to represent Host details.
 */
public class EmmHostDto {

    private long hostKey;

    private String uuid;

    private String hostName;

    /**
     * Starts with key -1 and empty strings rather than nulls.
     */
    public EmmHostDto() {
        this.hostKey = -1;
        this.uuid = "";
        this.hostName = "";
    }

    public EmmHostDto(long hostKey, String uuid, String hostName) {
        this.hostKey = hostKey;
        this.uuid = uuid;
        this.hostName = hostName;
    }

    public long getHostKey() {
        return hostKey;
    }

    public void setHostKey(long hostKey) {
        this.hostKey = hostKey;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String toString() {
        // Labels the output EmmHostEntity rather than the class name; a default instance prints
        // EmmHostEntity [HostKey=-1, uuid=, hostName=].
        return "EmmHostEntity [HostKey=" + hostKey
                + ", uuid=" + uuid + ", hostName=" + hostName + "]";
    }

}
