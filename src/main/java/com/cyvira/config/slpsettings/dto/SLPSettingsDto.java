/*
 * Holds one set of settings as a JSON:API resource. The jasminb @Type annotation binds the class
 * to the type name in SLPSettingsResourceType.SLP_SETTINGS_TYPE, and @Id marks the field used as
 * the resource id. Sizes are carried as SizeUnitDto value-and-unit pairs and durations as
 * TimeUnitDto pairs. Counts and multipliers are Integer, switches are Boolean, and the
 * notification address is a String. Each field has a plain getter and setter with no checks,
 * conversion or defaults, so any field may be left null.
 */
package com.cyvira.config.slpsettings.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * The type name is taken from a static final String constant because annotation element values
 * must be compile-time constants.
 */
@Type(SLPSettingsResourceType.SLP_SETTINGS_TYPE)
public class SLPSettingsDto extends CyviRaResource {

    /**
     * Marks this field as the JSON:API resource identifier, so it is sent as the resource id
     * rather than as one of the attributes.
     */
    @Id
    private String id;
    /**
     * Each size bound carries its own unit, so a minimum of 500 MB and a maximum of 1 TB cannot be
     * compared by their values alone; this class makes no such comparison.
     */
    private SizeUnitDto minSizePerDuplicationJob;
    private SizeUnitDto maxSizePerDuplicationJob;
    private SizeUnitDto maxSizePerAIRReplicationJob;
    /**
     * Counts are boxed Integer, so an unset count stays null instead of defaulting to 0 as an int
     * field would.
     */
    private Integer maxImagesPerSnapshotReplicationJob;
    /**
     * The AIR import minimum and maximum are stored separately; nothing here checks that the
     * minimum is at most the maximum.
     */
    private Integer minImagesPerAIRImportJob;
    private Integer maxImagesPerAIRImportJob;
    /**
     * Every interval keeps the unit it was given, so 2 HOURS and 120 MINUTES are stored as
     * different pairs; no conversion to a common unit happens here.
     */
    private TimeUnitDto forceIntervalForSmallJob;
    private TimeUnitDto jobSubmissionInterval;
    private TimeUnitDto imageProcessingInterval;
    private TimeUnitDto cleanupInterval;
    private TimeUnitDto extendedImageRetryInterval;
    private TimeUnitDto unusedSlpDefinitionVersionCleanupDelay;
    /**
     * Multipliers are stored exactly as given, with no range check, so zero, negative and null
     * values are all accepted.
     */
    private Integer tapeResourceMultiplier;
    private Integer diskResourceMultiplier;
    /**
     * Boolean rather than boolean lets the flag be null. Code that auto-unboxes it into a boolean
     * gets a NullPointerException when it is unset.
     */
    private Boolean groupImagesAcrossSlps;
    private TimeUnitDto windowCloseBufferTime;
    private TimeUnitDto deferredDuplicationOffset;
    private Boolean autoCreateAIRImportSlp;
    private TimeUnitDto retryFailedAIRImportJobsDuration;
    private TimeUnitDto pendingAIRImportThreshold;
    /**
     * Kept as a plain String; no address format check is applied here.
     */
    private String notificationEmailAddress;

    public String getId() {
        return id;
    }

    /**
     * Replaces the id as given, including null, because no validation is done.
     */
    public void setId(String id) {
        this.id = id;
    }
    
    public SizeUnitDto getMinSizePerDuplicationJob() {
        return minSizePerDuplicationJob;
    }

    /**
     * Setters keep the reference that is passed in. SizeUnitDto and TimeUnitDto have no setters,
     * so a caller changes a setting by passing a new object.
     */
    public void setMinSizePerDuplicationJob(SizeUnitDto minSizePerDuplicationJob) {
        this.minSizePerDuplicationJob = minSizePerDuplicationJob;
    }

    public SizeUnitDto getMaxSizePerDuplicationJob() {
        return maxSizePerDuplicationJob;
    }

    public void setMaxSizePerDuplicationJob(SizeUnitDto maxSizePerDuplicationJob) {
        this.maxSizePerDuplicationJob = maxSizePerDuplicationJob;
    }

    public SizeUnitDto getMaxSizePerAIRReplicationJob() {
        return maxSizePerAIRReplicationJob;
    }

    public void setMaxSizePerAIRReplicationJob(SizeUnitDto maxSizePerAIRReplicationJob) {
        this.maxSizePerAIRReplicationJob = maxSizePerAIRReplicationJob;
    }

    public Integer getMaxImagesPerSnapshotReplicationJob() {
        return maxImagesPerSnapshotReplicationJob;
    }

    public void setMaxImagesPerSnapshotReplicationJob(Integer maxImagesPerSnapshotReplicationJob) {
        this.maxImagesPerSnapshotReplicationJob = maxImagesPerSnapshotReplicationJob;
    }

    public Integer getMinImagesPerAIRImportJob() {
        return minImagesPerAIRImportJob;
    }

    public void setMinImagesPerAIRImportJob(Integer minImagesPerAIRImportJob) {
        this.minImagesPerAIRImportJob = minImagesPerAIRImportJob;
    }

    public Integer getMaxImagesPerAIRImportJob() {
        return maxImagesPerAIRImportJob;
    }

    public void setMaxImagesPerAIRImportJob(Integer maxImagesPerAIRImportJob) {
        this.maxImagesPerAIRImportJob = maxImagesPerAIRImportJob;
    }

    public TimeUnitDto getForceIntervalForSmallJob() {
        return forceIntervalForSmallJob;
    }

    public void setForceIntervalForSmallJob(TimeUnitDto forceIntervalForSmallJob) {
        this.forceIntervalForSmallJob = forceIntervalForSmallJob;
    }

    public TimeUnitDto getJobSubmissionInterval() {
        return jobSubmissionInterval;
    }

    public void setJobSubmissionInterval(TimeUnitDto jobSubmissionInterval) {
        this.jobSubmissionInterval = jobSubmissionInterval;
    }

    public TimeUnitDto getImageProcessingInterval() {
        return imageProcessingInterval;
    }

    public void setImageProcessingInterval(TimeUnitDto imageProcessingInterval) {
        this.imageProcessingInterval = imageProcessingInterval;
    }

    public TimeUnitDto getCleanupInterval() {
        return cleanupInterval;
    }

    public void setCleanupInterval(TimeUnitDto cleanupInterval) {
        this.cleanupInterval = cleanupInterval;
    }

    public TimeUnitDto getExtendedImageRetryInterval() {
        return extendedImageRetryInterval;
    }

    public void setExtendedImageRetryInterval(TimeUnitDto extendedImageRetryInterval) {
        this.extendedImageRetryInterval = extendedImageRetryInterval;
    }

    public TimeUnitDto getUnusedSlpDefinitionVersionCleanupDelay() {
        return unusedSlpDefinitionVersionCleanupDelay;
    }

    public void setUnusedSlpDefinitionVersionCleanupDelay(TimeUnitDto unusedSlpDefinitionVersionCleanupDelay) {
        this.unusedSlpDefinitionVersionCleanupDelay = unusedSlpDefinitionVersionCleanupDelay;
    }

    public Integer getTapeResourceMultiplier() {
        return tapeResourceMultiplier;
    }

    public void setTapeResourceMultiplier(Integer tapeResourceMultiplier) {
        this.tapeResourceMultiplier = tapeResourceMultiplier;
    }

    public Integer getDiskResourceMultiplier() {
        return diskResourceMultiplier;
    }

    public void setDiskResourceMultiplier(Integer diskResourceMultiplier) {
        this.diskResourceMultiplier = diskResourceMultiplier;
    }

    /**
     * Returns the boxed value as stored, which is null if the flag was never set.
     */
    public Boolean getGroupImagesAcrossSlps() {
        return groupImagesAcrossSlps;
    }

    public void setGroupImagesAcrossSlps(Boolean groupImagesAcrossSlps) {
        this.groupImagesAcrossSlps = groupImagesAcrossSlps;
    }

    public TimeUnitDto getWindowCloseBufferTime() {
        return windowCloseBufferTime;
    }

    public void setWindowCloseBufferTime(TimeUnitDto windowCloseBufferTime) {
        this.windowCloseBufferTime = windowCloseBufferTime;
    }

    public TimeUnitDto getDeferredDuplicationOffset() {
        return deferredDuplicationOffset;
    }

    public void setDeferredDuplicationOffset(TimeUnitDto deferredDuplicationOffset) {
        this.deferredDuplicationOffset = deferredDuplicationOffset;
    }

    public Boolean getAutoCreateAIRImportSlp() {
        return autoCreateAIRImportSlp;
    }

    public void setAutoCreateAIRImportSlp(Boolean autoCreateAIRImportSlp) {
        this.autoCreateAIRImportSlp = autoCreateAIRImportSlp;
    }

    public TimeUnitDto getRetryFailedAIRImportJobsDuration() {
        return retryFailedAIRImportJobsDuration;
    }

    public void setRetryFailedAIRImportJobsDuration(TimeUnitDto retryFailedAIRImportJobsDuration) {
        this.retryFailedAIRImportJobsDuration = retryFailedAIRImportJobsDuration;
    }

    public TimeUnitDto getPendingAIRImportThreshold() {
        return pendingAIRImportThreshold;
    }

    public void setPendingAIRImportThreshold(TimeUnitDto pendingAIRImportThreshold) {
        this.pendingAIRImportThreshold = pendingAIRImportThreshold;
    }

    public String getNotificationEmailAddress() {
        return notificationEmailAddress;
    }

    /**
     * Overwrites any earlier address, and an empty string is accepted as readily as a null.
     */
    public void setNotificationEmailAddress(String notificationEmailAddress) {
        this.notificationEmailAddress = notificationEmailAddress;
    }
}
