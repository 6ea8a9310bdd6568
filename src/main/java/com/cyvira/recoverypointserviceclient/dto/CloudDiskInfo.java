/*
 * Binds a cloud snapshot disk with Jackson as its object id, display name and size, and ignores
 * any other JSON properties.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A disk of a cloud snapshot as the snapshot source lists it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudDiskInfo {
    private String objid;
    private String displayName;
    /**
     * Boxed Long, so a disk whose size is absent stays null instead of 0.
     */
    private Long size;

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
