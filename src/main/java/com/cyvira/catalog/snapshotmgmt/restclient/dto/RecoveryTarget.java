/*
 * Jackson binding target for a listed recovery target; unknown properties are skipped, so extra
 * fields sent by the server do not fail the read.
 */
package com.cyvira.catalog.snapshotmgmt.restclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * A recovery target as the snapshot server lists it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecoveryTarget {
    private String id;
    private String name;
    private String displayName;
    /**
     * A list despite the singular name; each element is a string.
     */
    private List<String> configId;
    /**
     * Has no counterpart in RecoveryTargetData.
     */
    private String vendor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getConfigId() {
        return configId;
    }

    public void setConfigId(List<String> configId) {
        this.configId = configId;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
