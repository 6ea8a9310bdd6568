package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A subnet of a cloud snapshot network: its provider id and display name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudSubnetInfo {
    /**
     * Only objid and displayName are read; any other subnet fields in the JSON are ignored.
     */
    private String objid;
    private String displayName;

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
}
