package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PolicySchedule {
    /**
     * The booleans and the int default to false and 0, so a key missing from the input cannot be
     * told apart from one sent as false or 0.
     */
    private boolean acceleratorForcedRescan;
    private String backupType;
    private int mediaMultiplexing;
    /**
     * Boxed, unlike the other flags, so null stays available for a missing value.
     */
    private Boolean retriesAllowedAfterRunDay;
    private String scheduleName;
    /**
     * Stays "Frequency" when the input has no scheduleType key, since Jackson calls the setter
     * only for keys it finds; an explicit JSON null does replace it with null.
     */
    private String scheduleType = "Frequency";
    private boolean snapshotOnly;
    private boolean storageIsSLP;
    private boolean syntheticBackup;
    /**
     * Boxed, so a missing key leaves null rather than 0.
     */
    private Integer frequencySeconds;
    private BackupCopies backupCopies;
    /**
     * A list, so a schedule may hold any number of start windows, including none or null.
     */
    private List<StartWindow> startWindow;
    private ExcludeDates excludeDates;
    private IncludeDates includeDates;

    public boolean isAcceleratorForcedRescan() {
        return acceleratorForcedRescan;
    }

    public void setAcceleratorForcedRescan(boolean acceleratorForcedRescan) {
        this.acceleratorForcedRescan = acceleratorForcedRescan;
    }

    public String getBackupType() {
        return backupType;
    }

    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    public int getMediaMultiplexing() {
        return mediaMultiplexing;
    }

    public void setMediaMultiplexing(int mediaMultiplexing) {
        this.mediaMultiplexing = mediaMultiplexing;
    }

    public Boolean getRetriesAllowedAfterRunDay() {
        return retriesAllowedAfterRunDay;
    }

    /**
     * The parameter name differs in case from the field, but the assignment targets the field
     * through this.
     */
    public void setRetriesAllowedAfterRunDay(Boolean retriesAllowedAfterRunday) {
        this.retriesAllowedAfterRunDay = retriesAllowedAfterRunday;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public boolean isSnapshotOnly() {
        return snapshotOnly;
    }

    public void setSnapshotOnly(boolean snapshotOnly) {
        this.snapshotOnly = snapshotOnly;
    }

    /**
     * Primitive return type, so Jackson detects this "is" getter on its own and names the property
     * storageIsSLP.
     */
    public boolean isStorageIsSLP() {
        return storageIsSLP;
    }

    public void setStorageIsSLP(boolean storageIsSLP) {
        this.storageIsSLP = storageIsSLP;
    }

    public boolean isSyntheticBackup() {
        return syntheticBackup;
    }

    public void setSyntheticBackup(boolean syntheticBackup) {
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
