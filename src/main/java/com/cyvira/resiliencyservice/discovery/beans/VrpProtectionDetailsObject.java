/*
 * Holds protection details read from JSON: a datacenter reference and the time of the last backup.
 * Unknown keys are skipped on reading, and null fields are dropped on writing.
 */
package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VrpProtectionDetailsObject {
    @JsonProperty("datacenter")
    VrpObject datacenter;

    /**
     * Kept as the raw string from JSON, with no date parsing here.
     */
    @JsonProperty("lastBackupTime")
    private String lastBackupTime;

    public VrpObject getDatacenter() {
        return datacenter;
    }

    public void setDatacenter(VrpObject datacenter) {
        this.datacenter = datacenter;
    }

    public String getLastBackupTime() {
        return lastBackupTime;
    }

    public void setLastBackupTime(String lastBackupTime) {
        this.lastBackupTime = lastBackupTime;
    }
}
