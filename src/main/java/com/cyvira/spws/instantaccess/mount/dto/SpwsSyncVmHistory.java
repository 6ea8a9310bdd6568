/*
 * Holds one entry of the history list carried by SpwsMountDetails, with snake_case JSON keys for
 * the id and time fields and null fields left out of JSON; it can be filled through bean setters
 * or through the chained methods at the end.
 */
package com.cyvira.spws.instantaccess.mount.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsSyncVmHistory {
    String action;

    @JsonProperty("backup_id")
    String backupId;

    @JsonProperty("image_id")
    String imageId;

    /**
     * Both times stay plain strings exactly as received; no format is parsed or checked here.
     */
    @JsonProperty("start_time")
    String startTime;

    @JsonProperty("end_time")
    String endTime;

    String status;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    //-----  fluent api ----

    public SpwsSyncVmHistory action(String action) {
        // Returns this so calls chain, as in new SpwsSyncVmHistory().action(a).status(s); lacking
        // a set prefix, these methods are not used by Jackson as setters.
        this.action = action;
        return this;
    }

    public SpwsSyncVmHistory backupId(String backupId) {
        this.backupId = backupId;
        return this;
    }

    public SpwsSyncVmHistory imageId(String imageId) {
        this.imageId = imageId;
        return this;
    }

    public SpwsSyncVmHistory startTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public SpwsSyncVmHistory endTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public SpwsSyncVmHistory status(String status) {
        this.status = status;
        return this;
    }
}
