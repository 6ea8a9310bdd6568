package com.cyvira.catalog.feds.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A host as the hosts API returns it; only the uuid and the host name are kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmmHostEntity {
    /**
     * Unknown fields in the response are ignored; uuid and host name stay null if absent.
     */
    private String uuid;
    private String hostName;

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
}
