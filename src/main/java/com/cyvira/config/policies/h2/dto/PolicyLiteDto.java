/*
 * Plain data holder that carries one policy's settings as nullable String, Integer and Boolean
 * fields, with a getter and setter for each and no logic or checks between them. An instance is
 * built either empty or with a name, generated id and type. Every other field is filled through
 * its setter, and any field not set stays null.
 */
package com.cyvira.config.policies.h2.dto;

/**
 * Wrapper Class for the PolicyLite Entity. This is a simplified class representation 
 * of the policies.
 *
 */
public class PolicyLiteDto {

    /**
     * Policy name; the three-argument constructor sets it together with generatedId and type.
     */
    private String name;
    /**
     * An Integer wrapper, so it stays null until set, for example on an instance made with the
     * no-argument constructor.
     */
    private Integer generatedId;
    /**
     * The type is kept as free text rather than as the PolicyType enum the DAO uses, so no value
     * is checked when it is set.
     */
    private String type;
    /**
     * Neither constructor touches the fields from here down; they can only be reached through
     * their setters.
     */
    private String dataClassification;
    private String storage;
    private String volumePool;
    private String mediaOwner;
    /**
     * Numeric settings use Integer, so null means not given and is different from 0. Code that
     * reads them into an int must handle null first.
     */
    private Integer checkPointInterval;
    private Integer jobPerPolicy;
    private Integer priority;
    /**
     * Boolean flags are wrappers too, so each has three states: true, false, and null when it was
     * never set.
     */
    private Boolean active;
    /**
     * The effective date is stored as a String, so its format is whatever the caller supplied;
     * nothing in this class parses it.
     */
    private String effectiveDate;
    private Boolean compression;
    private Boolean encryption;
    private Boolean blockIncremental;
    private Integer parallelStreams;
    private Boolean followNFSMounts;
    private Boolean crossMountPoints;
    private Boolean individualFileRestore;
    /**
     * Unlike the flags around them, these two settings are Strings, so they can hold more than an
     * on or off value.
     */
    private String trueImgRecovery;
    private String trueImgRecoveryMoveDetect;
    private Boolean collectBareMetaRestoreInfo;
    private Boolean disableClientSideDeduplication;
    private Boolean granularRecovery;
    private Boolean snapshotBackup;
    private Boolean retainSnapshot;
    /**
     * Host, machine, method and list values are plain Strings with no format or length check.
     */
    private String alternateClientHostname;
    private String dataMoverMachine;
    private String backupHost;
    private String snapshotMethod;
    private String keyword;
    private String exchangeServerList;
    private Boolean useAccelerator;
    private Boolean optimizedBackup;
    private String backupHostPool;

    /**
     * Leaves every field null, so an instance can be created first and then filled field by field
     * through setters.
     */
    public PolicyLiteDto() {
        // Public Constructor
    }

    /**
     * Sets only name, generatedId and type; every other field stays null until its setter runs.
     */
    public PolicyLiteDto(String inputName, Integer inputGeneratedId, String inputType) {
        this.name = inputName;
        this.generatedId = inputGeneratedId;
        this.type = inputType;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String inputName) {
        this.name = inputName;
    }

    public Integer getGeneratedId() {
        return this.generatedId;
    }

    public void setGeneratedId(Integer inputGeneratedId) {
        this.generatedId = inputGeneratedId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String inputType) {
        this.type = inputType;
    }

    /**
     * Setters store the given value with no null check or trimming, so passing null clears a
     * field.
     */
    public String getDataClassification() { return this.dataClassification; }

    public void setDataClassification(String dataClassification) { this.dataClassification=dataClassification; }

    public String getStorage() { return this.storage; }

    public void setStorage(String storage) { this.storage = storage; }

    public String getVolumePool() { return this.volumePool; }

    public void setVolumePool(String volumePool) { this.volumePool = volumePool; }

    public String getMediaOwner() { return this.mediaOwner; }

    public void setMediaOwner(String mediaOwner) { this.mediaOwner = mediaOwner; }

    public Integer getCheckPointInterval() { return this.checkPointInterval; }

    public void setCheckPointInterval(Integer checkPointInterval) { this.checkPointInterval = checkPointInterval; }

    public Integer getJobPerPolicy() { return this.jobPerPolicy; }

    public void setJobPerPolicy(Integer jobPerPolicy) { this.jobPerPolicy = jobPerPolicy; }

    public Integer getPriority() { return this.priority; }

    public void setPriority(Integer priority) { this.priority = priority; }

    /**
     * The wrapper is returned as it is, so letting a null result unbox into a boolean throws
     * NullPointerException.
     */
    public Boolean getActive() { return this.active; }

    public void setActive(Boolean active) { this.active = active; }

    /**
     * Returns exactly the String the setter received, or null if it was never set.
     */
    public String getEffectiveDate() { return this.effectiveDate; }

    public void setEffectiveDate(String effectiveDate) { this.effectiveDate = effectiveDate; }

    public Boolean getCompression() { return this.compression; }

    public void setCompression(Boolean compression) { this.compression = compression; }

    public Boolean getEncryption() { return this.encryption; }

    public void setEncryption(Boolean encryption) { this.encryption = encryption; }

    public Boolean getBlockIncremental() { return this.blockIncremental; }

    public void setBlockIncremental(Boolean blockIncremental) { this.blockIncremental = blockIncremental; }

    public Integer getParallelStreams() { return this.parallelStreams; }

    public void setParallelStreams(Integer parallelStreams) { this.parallelStreams = parallelStreams; }

    public Boolean getFollowNFSMounts() { return this.followNFSMounts; }

    public void setFollowNFSMounts(Boolean followNFSMounts) { this.followNFSMounts = followNFSMounts; }

    public Boolean getCrossMountPoints() { return this.crossMountPoints; }

    public void setCrossMountPoints(Boolean crossMountPoints) { this.crossMountPoints = crossMountPoints; }

    public Boolean getIndividualFileRestore() { return this.individualFileRestore; }

    /**
     * This and the other setters have no side effects and do not depend on each other, so they can
     * be called in any order.
     */
    public void setIndividualFileRestore(Boolean individualFileRestore) { this.individualFileRestore = individualFileRestore; }

    public String getTrueImgRecovery() { return this.trueImgRecovery; }

    public void setTrueImgRecovery(String trueImgRecovery) { this.trueImgRecovery = trueImgRecovery; }

    public String getTrueImgRecoveryMoveDetect() { return this.trueImgRecoveryMoveDetect; }

    public void setTrueImgRecoveryMoveDetect(String trueImgRecoveryMoveDetect) { this.trueImgRecoveryMoveDetect = trueImgRecoveryMoveDetect; }

    public Boolean getCollectBareMetaRestoreInfo() { return this.collectBareMetaRestoreInfo; }

    public void setCollectBareMetaRestoreInfo(Boolean collectBareMetaRestoreInfo) { this.collectBareMetaRestoreInfo = collectBareMetaRestoreInfo; }

    public Boolean getDisableClientSideDeduplication() { return this.disableClientSideDeduplication; }

    public void setDisableClientSideDeduplication(Boolean disableClientSideDeduplication) { this.disableClientSideDeduplication = disableClientSideDeduplication; }

    public Boolean getGranularRecovery() { return this.granularRecovery; }

    public void setGranularRecovery(Boolean granularRecovery) { this.granularRecovery = granularRecovery; }

    public Boolean getSnapshotBackup() { return this.snapshotBackup; }

    public void setSnapshotBackup(Boolean snapshotBackup) { this.snapshotBackup = snapshotBackup; }

    public Boolean getRetainSnapshot() { return this.retainSnapshot; }

    public void setRetainSnapshot(Boolean retainSnapshot) { this.retainSnapshot = retainSnapshot; }

    public String getAlternateClientHostname() { return this.alternateClientHostname; }

    public void setAlternateClientHostname(String alternateClientHostname) { this.alternateClientHostname = alternateClientHostname; }

    public String getDataMoverMachine() { return this.dataMoverMachine; }

    public void setDataMoverMachine(String dataMoverMachine) { this.dataMoverMachine = dataMoverMachine; }

    public String getBackupHost() { return this.backupHost; }

    public void setBackupHost(String backupHost) { this.backupHost = backupHost; }

    public String getSnapshotMethod() { return this.snapshotMethod; }

    public void setSnapshotMethod(String snapshotMethod) { this.snapshotMethod = snapshotMethod; }

    public String getKeyword() { return this.keyword; }

    public void setKeyword(String keyword) { this.keyword = keyword; }

    public String getExchangeServerList() { return this.exchangeServerList; }

    public void setExchangeServerList(String exchangeServerList) { this.exchangeServerList = exchangeServerList; }

    public Boolean getUseAccelerator() { return this.useAccelerator; }

    public void setUseAccelerator(Boolean useAccelerator) { this.useAccelerator = useAccelerator; }

    public Boolean getOptimizedBackup() { return this.optimizedBackup; }

    public void setOptimizedBackup(Boolean optimizedBackup) { this.optimizedBackup = optimizedBackup; }

    /**
     * The last accessor pair, which, like the others, reads and writes its field directly.
     */
    public String getBackupHostPool() { return this.backupHostPool; }

    public void setBackupHostPool(String backupHostPool) { this.backupHostPool = backupHostPool; }

}
