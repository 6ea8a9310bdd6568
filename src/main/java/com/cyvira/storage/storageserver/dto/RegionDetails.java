package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A region of an S3 cloud storage: its id (needed with authentication version 4), its name and
 * the service host that serves it.
 */
public class RegionDetails {

    /**
     * Never checked by isRegionInfoComplete, so it may be null.
     */
    private String regionId;
    private String regionName;
    private String serviceHost;

    /**
     * Name and service host must be non-null and non-empty; the id may be left out.
     */
    @JsonIgnore
    public boolean isRegionInfoComplete() {
        // The null checks come first so that isEmpty() cannot throw.
        if (regionName == null || serviceHost == null) {
            return false;
        }
        // No trim here, so a name or host of spaces counts as complete.
        return !regionName.isEmpty() && !serviceHost.isEmpty();
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getServiceHost() {
        return serviceHost;
    }

    public void setServiceHost(String serviceHost) {
        this.serviceHost = serviceHost;
    }
}
