/*
 * Carries one policy schedule as a JSON:API "schedule" resource. Its members cover the backup
 * kind, the timing (scheduleType, frequencySeconds, start windows, and include and exclude dates)
 * and, through BackupCopies, where the copies go. NON_NULL drops every null member, so a schedule
 * writes only what is set.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.sloengine.beans.policy.ExcludeDates;
import com.cyvira.sloengine.beans.policy.IncludeDates;

import java.util.List;

/**
 * A schedule of a policy: what kind of backup it runs, when (frequency or calendar, start windows,
 * included and excluded dates) and where its copies go.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("schedule")
public class ScheduleDto extends CyviRaResource {

    /**
     * How the schedule decides when to run; written as "Frequency" or "Calendar".
     */
    public enum ScheduleType {
        FREQUENCY("Frequency"),
        CALENDAR("Calendar");

        private final String value;

        ScheduleType(String value) {
            this.value = value;
        }

        /**
         * Renaming a constant does not change the JSON, but changing its string does.
         */
        @JsonValue
        public String value() {
            return value;
        }
    }

    // Hidden from the attributes; only the JSON:API resource id.
    @JsonIgnore
    @Id
    private String id;

    /**
     * The Boolean flags stay null when unset and are then left out by NON_NULL; a false is
     * written, but a null is not.
     */
    @JsonProperty("acceleratorForcedRescan")
    private Boolean acceleratorForcedRescan;
    /**
     * backupType is a free String, not an enum, so no set of allowed values is enforced here.
     */
    @JsonProperty("backupType")
    private String backupType;
    @JsonProperty("mediaMultiplexing")
    private Integer mediaMultiplexing;
    @JsonProperty("retriesAllowedAfterRunDay")
    private Boolean retriesAllowedAfterRunDay;
    @JsonProperty("scheduleName")
    private String scheduleName;
    /**
     * When it is null, the schedule type is omitted from the output altogether rather than written
     * as an empty string.
     */
    @JsonProperty("scheduleType")
    private ScheduleType scheduleType;
    @JsonProperty("snapshotOnly")
    private Boolean snapshotOnly;
    @JsonProperty("storageIsSLP")
    private Boolean storageIsSLP;
    @JsonProperty("syntheticBackup")
    private Boolean syntheticBackup;
    /**
     * frequencySeconds is a count of seconds held as Integer; for example, a daily schedule holds
     * 86400. Nothing here checks it against scheduleType.
     */
    @JsonProperty("frequencySeconds")
    private Integer frequencySeconds;
    /**
     * Nests the copy list and the staging priority; BackupCopies also drops its own null members.
     */
    @JsonProperty("backupCopies")
    private BackupCopies backupCopies;
    /**
     * A list of StartWindow entries; the JSON member is the singular startWindow, though it holds
     * several windows.
     */
    @JsonProperty("startWindow")
    private List<StartWindow> startWindow;
    /**
     * The exclude and include dates use the SLO engine's ExcludeDates and IncludeDates types, so
     * those classes set their JSON shape.
     */
    @JsonProperty("excludeDates")
    private ExcludeDates excludeDates;
    @JsonProperty("includeDates")
    private IncludeDates includeDates;

    /**
     * Each accessor just reads or replaces its field; nothing copies lists or checks values, so a
     * caller changing a returned list changes this schedule.
     */
    public Boolean getAcceleratorForcedRescan() {
        return acceleratorForcedRescan;
    }

    public void setAcceleratorForcedRescan(Boolean acceleratorForcedRescan) {
        this.acceleratorForcedRescan = acceleratorForcedRescan;
    }

    public String getBackupType() {
        return backupType;
    }

    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    public Integer getMediaMultiplexing() {
        return mediaMultiplexing;
    }

    public void setMediaMultiplexing(Integer mediaMultiplexing) {
        this.mediaMultiplexing = mediaMultiplexing;
    }

    public Boolean getRetriesAllowedAfterRunDay() {
        return retriesAllowedAfterRunDay;
    }

    public void setRetriesAllowedAfterRunDay(Boolean retriesAllowedAfterRunDay) {
        this.retriesAllowedAfterRunDay = retriesAllowedAfterRunDay;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    public Boolean getSnapshotOnly() {
        return snapshotOnly;
    }

    public void setSnapshotOnly(Boolean snapshotOnly) {
        this.snapshotOnly = snapshotOnly;
    }

    public Boolean getStorageIsSLP() {
        return storageIsSLP;
    }

    public void setStorageIsSLP(Boolean storageIsSLP) {
        this.storageIsSLP = storageIsSLP;
    }

    public Boolean getSyntheticBackup() {
        return syntheticBackup;
    }

    public void setSyntheticBackup(Boolean syntheticBackup) {
        this.syntheticBackup = syntheticBackup;
    }

    public Integer getFrequencySeconds() {
        return frequencySeconds;
    }

    public void setFrequencySeconds(Integer frequencySeconds) {
        this.frequencySeconds = frequencySeconds;
    }

    public BackupCopies getBackupCopies() {
        return backupCopies;
    }

    public void setBackupCopies(BackupCopies backupCopies) {
        this.backupCopies = backupCopies;
    }

    /**
     * Returns the same list object the schedule holds, or null when no windows were set.
     */
    public List<StartWindow> getStartWindow() {
        return startWindow;
    }

    public void setStartWindow(List<StartWindow> startWindow) {
        this.startWindow = startWindow;
    }

    public ExcludeDates getExcludeDates() {
        return excludeDates;
    }

    public void setExcludeDates(ExcludeDates excludeDates) {
        this.excludeDates = excludeDates;
    }

    public IncludeDates getIncludeDates() {
        return includeDates;
    }

    public void setIncludeDates(IncludeDates includeDates) {
        this.includeDates = includeDates;
    }
}
