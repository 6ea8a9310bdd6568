package com.cyvira.webui.policies.dto;

import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.ScheduleType;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * <pre>
 * Defines the UI attributes for a class.
 * </pre>
 */
public class PolicyAttributeRuleDto {

    //======================
    //1. General Attributes
    //======================
    private String policyType;

    /**
     * Stays null until set. Sorted in place by equals().
     */
    private List<ScheduleType> scheduleTypes = null;
    private boolean wizardSupported = false;

    /**
     * Starts true, unlike most flags here, which start false.
     */
    private boolean nfsSupported = true;

    // is the client feature supported
    private boolean clientsAllowed = true;

    /**
     * Starts true, so manual backups need clients unless told otherwise.
     */
    private boolean clientsRequiredForManualBackup = true;

    //=============================
    //2. Attribute Tab Instructions
    //=============================

    //  Attribute instructions -> Active
    private boolean activeEditable;
    private boolean activeDefault;

    //  Attribute instructions -> Compression
    private boolean compressionEditable;
    private boolean compressionDefault;

    //  Attribute instructions -> FollowNFS
    private boolean followNFSEditable;
    private boolean followNFSDefault;

    //  Attribute instructions -> CrossMountPt
    private boolean crossMountPtEditable;
    private boolean crossMountPtDefault;

    //  Attribute instructions -> TIR
    private boolean tirEditable;
    private boolean tirDefault;

    // Attribute instructions -> TIR move detection
    private boolean tirMoveDetectionEditable = false;
    private boolean tirMoveDetectionDefault = false;

    //  Attribute instructions -> ifrfrEditable
    private boolean ifrfrEditable;
    private boolean ifrfrDefault;

    //  Attribute instructions -> Encryption
    //  (0 unchecked, 1 checked, 2 checked with hint)
    private boolean encryptionEditable;
    /**
     * Holds the 0/1/2 code above, not a flag. Use the encryption helpers to convert it to and from
     * the checkbox state.
     */
    private int encryptionDefault;

    //  Attribute instructions -> BLI
    private boolean bliEditable;
    private boolean bliDefault;

    //  Attribute instructions -> Concurrent jobs per DS
    private boolean concurrentDSEditable = false;
    private boolean concurrentDSDefault = false;

    //  Attribute instructions -> Effective Date
    private boolean effectiveDateEditable = false;

    //  Attribute instructions -> Calendar
    private boolean calendarEditable = false;

    //  Attribute instructions -> CheckPoint/Restart
    private boolean checkpointRestartEditable = false;
    private boolean checkpointRestartDefault = false;

    //  Attribute instructions -> Multiple Copies
    private boolean multipleCopiesEditable = false;
    /**
     * The default, minimum and maximum all start at 1, so a single copy is the only value until
     * they are set.
     */
    private int multipleCopiesDefault = 1;
    private int multipleCopiesMin = 1;
    private int multipleCopiesMax = 1;

    //  Attribute instructions -> Retain Snapshots for Instant..
    private boolean retainSnapshotsEditable = false;
    private boolean retainSnapshotsDefault = false;

    //  Attribute instructions -> Hyper-V Backup
    private boolean hypervBackupEditable = false;
    private boolean hypervBackupDefault = false;

    //  Attribute instructions -> offhostBackup
    private boolean offhostBackupEditable = false;
    private boolean offhostBackupDefault = false;

    //  Attribute instructions -> UseAlternateClient
    private boolean useAlternateClientEditable = false;
    private boolean useAlternateClientDefault = false;

    //  Attribute instructions -> UseDataMover
    private boolean useDataMoverEditable = false;
    private boolean useDataMoverDefault = false;

    //  Attribute instructions -> UseVM
    private boolean useVMEditable = false;
    private boolean useVMDefault = false;

    //  Attribute instructions -> DataMoverType
    private boolean dataMoverTypeEditable = false;
    /**
     * No initializer, so it starts at 0.
     */
    private int dataMoverTypeDefault;

    //  Attribute instructions -> alternateClient
    private boolean alternateClientEditable = false;

    //  Attribute instructions -> Ignore Client Direct
    private boolean ignoreClientDirectEditable = false;

    //  Attribute instructions -> OptimizedBackup
    private boolean enableOptimizedBackup = false;

    //  Attribute instructions -> Ignore Client Direct
    private boolean ignoreClientDirectDefault = false;

    //  Attribute instructions -> Optimized Backup
    private boolean enableOptimizedBackupDefault = false;

    //  Attribute instructions -> exchangeBackupSrc
    private boolean exchangeBackupSrcEditable = false;
    private boolean exchangeBackupSrcDefault = false;

    //  Bare Metal Restore
    private boolean bareMetalRestoreEditable = false;
    private boolean bareMetalRestoreDefault = false;

    //  Granular Restore
    private boolean granularRestoreEditable = false;
    private boolean granularRestoreDefault = false;

    //  Attribute instructions -> enableAccelerator
    private boolean enableAcceleratorEditable = false;
    private boolean enableAcceleratorDefault = false;

    //  Attribute instructions -> frozenImage (Frozen Snapshot Method)
    private boolean frozenImageEditable = false;
    private boolean frozenImageDefault = false;

    //  Attribute instructions -> replicationDirector
    private boolean replicationDirectorDefault = false;
    private boolean replicationDirectorEditable = false;


    //========================================
    //3. Table row instructions for class info
    //========================================

    //table info
    private boolean classVolPoolEditable = false;
    private boolean classShareGroupEditable = false;
    private boolean classStorUnitEditable = false;
    private boolean keywordEditable = false;
    private boolean priorityEditable = false;
    private boolean maxJobsPerClassEditable = false;
    private boolean maxJobsPerClientEditable = false;

    //========================================
    //4. Table row instructions for sched info
    //========================================

    //table info - all lists of booleans, indexed by schedule type
    private List<Boolean> schedMultipleCopiesEditable;
    private List<Boolean> schedVolPoolEditable;
    private List<Boolean> schedStorUnitEditable;
    private List<Boolean> schedShareGroupEditable;
    private List<Boolean> frequencyEditable;
    private List<Boolean> schedTypeEditable;
    private List<Boolean> schedMaxMPXEditable;
    private List<Boolean> schedRetLevelEditable;
    private List<Boolean> schedSyntheticBackupsEditable;
    private List<Boolean> schedDiskOnlyBackupsEditable;

    //single value info
    private int frequencyMin;
    private int frequencyMax;
    private List<Integer> frequencyDefaults;
    private int priorityMin;
    private int priorityMax;
    private List<Integer> priorityDefaults;
    private int maxJobsPerClassMin;
    private int maxJobsPerClassMax;
    private List<Integer> maxJobsPerClassDefaults;
    private int enabledCheckpointRestartMin;
    private int enabledCheckpointRestartMax;
    private int enabledCheckpointRestartDefault;
    private int disabledCheckpointRestartMin;
    private int disabledCheckpointRestartMax;
    private int disabledCheckpointRestartDefault;

    //multi-value info
    private List<Boolean> supportedSchedTypes;
    private int schedMultipleCopiesMin;
    private int schedMultipleCopiesMax;
    private List<Integer> schedMultipleCopiesDefaults;
    private int schedTypeDefault;
    private int schedMaxMPXMin;
    private int schedMaxMPXMax;
    private List<Integer> schedMaxMPXDefaults;
    private int retLevelMin;
    private int retLevelMax;
    private List<Integer> retLevelDefaults;

    //======================================
    //5. Table row instructions for rule info
    //======================================

    //single value info
    //TIR range
    private int tirMin = 0;
    private int tirMax = 0;
    /**
     * Copied from tirMax when the object is built, so it starts at 0. A later setTirMax does not
     * change it.
     */
    private int tirRangeDefault = tirMax;

    /**
     * Stays null until set. It is included in toString, equals and hashCode.
     */
    private List<String> dataMoverTypeList;

    //=============
    //Getter setter
    //=============


    public String getPolicyType(){
        return this.policyType;
    }

    public void setPolicyType(String pType){
        this.policyType = pType;
    }

    public List<String> getDataMoverTypeList() {
        return dataMoverTypeList;
    }

    public void setDataMoverTypeList(List<String> dataMoverTypeList) {
        this.dataMoverTypeList = dataMoverTypeList;
    }

    //==============================================
    //Helper methods
    //==============================================
    public static boolean encryptionIntToBoolean(int encryptionVal) {
        // Both 1 (checked) and 2 (checked with hint) map to true. Only 0 maps to false.
        return encryptionVal != 0;
    }

    /**
     * Inverse of encryptionIntToBoolean. The hint matters only when val is true: (false, true)
     * gives 0, (true, false) gives 1, (true, true) gives 2.
     */
    public static int encryptionBooleanToInt(boolean val, boolean hint) {
        int encryptionVal = 0;
        if(val){
            if(hint){
                encryptionVal = 2;
            } else {
                encryptionVal = 1;
            }
        }

        return encryptionVal;
    }

    /**
     * Synthetic backups are editable only when accelerator is off, TIR move detection is on, and
     * the schedule row allows it. Because of short-circuiting, the table is not read at all while
     * accelerator is selected.
     */
    public boolean isSyntheticBackupsEditable(int scheduleType, boolean tirMoveDetection, boolean isEnableAcceleratorSelected) {

        // if 'use accelerator' is enabled we can't enable this field
        return !isEnableAcceleratorSelected && tirMoveDetection && isSyntheticBackupsEditable(scheduleType);
    }

    /**
     * Returns true if the entry is editable in the policy schedule table for Synthetic Backups.
     * The table is a list of schedule types. The parameter is the row of that table.
     */
    private boolean isSyntheticBackupsEditable(int scheduleType)
    {
        // Out-of-range rows, including negative ones, report not editable instead of throwing. The
        // list itself must still be set, or size() fails.
        if ((scheduleType < 0) || (scheduleType >= this.schedSyntheticBackupsEditable.size()))
        {
            return false;
        }

        return this.schedSyntheticBackupsEditable.get(scheduleType);

    }

    /**
     * Returns true if the entry is editable in the policy schedule table for Disk Only Backups.
     * The table is a list of schedule types. The parameter is the row of that table.
     * @param retainSnapshots The checkbox for retaining NAS snapshots value in the policy attributes tab
     */
    public boolean isDiskOnlyBackupsEditable(int scheduleType, boolean retainSnapshots)
    {
        //DiskOnlyBackupsEditable are only editable as long as retainSnapshots is also checked.
        return retainSnapshots && isDiskOnlyBackupsEditable(scheduleType);
    }

    public boolean isDiskOnlyBackupsEditable(int scheduleType)
    {
        // Same bounds rule as the synthetic table: any row outside 0..size-1 reports not editable.
        if ((scheduleType < 0) || (scheduleType >= this.schedDiskOnlyBackupsEditable.size()))
        {
            return false;
        }

        return this.schedDiskOnlyBackupsEditable.get(scheduleType);

    }

    public boolean isCheckpointRestartEditable() {
        return this.checkpointRestartEditable;
    }


    /**
     * The interval bounds and default come from two separate sets of values, picked by whether the
     * checkpoint option is selected.
     */
    public int getCheckpointRestartIntervalMinimum(boolean optionSelected) {
        if (optionSelected){
            return enabledCheckpointRestartMin;
        }
        else {
            return disabledCheckpointRestartMin;
        }
    }

    public int getCheckpointRestartIntervalMaximum(boolean optionSelected) {
        if (optionSelected){
            return enabledCheckpointRestartMax;
        }
        else {
            return disabledCheckpointRestartMax;
        }
    }

    public int getCheckpointRestartIntervalDefault(boolean optionSelected) {
        if (optionSelected){
            return enabledCheckpointRestartDefault;
        }
        else {
            return disabledCheckpointRestartDefault;
        }
    }

    /**
     * Returns true if the entry is editable in the policy schedule table for Multiple Copies.
     * @param scheduleType The row of that table.
     * @param useDataMoverSelection The checkbox for using a data mover in the policy attributes tab
     * @param dataMoverType The value for Data Mover Type in the policy attributes tab
     * @param retainSnapshots The checkbox for retaining NAS snapshots value in the policy attributes tab
     * @param isEnableAcceleratorEnabled is accelerator enabled
     */
    public boolean isMultipleCopiesEditable(int scheduleType, boolean useDataMoverSelection, int dataMoverType, boolean retainSnapshots, boolean isEnableAcceleratorEnabled)
    {
        // Not editable with accelerator enabled; with a data mover selected, data mover types 1 and 3 or retained snapshots also block it.
        // Otherwise editable if the selected schedule supports it.
        return !isEnableAcceleratorEnabled && (!useDataMoverSelection || ((dataMoverType != 1) &&
                        (dataMoverType != 3) && !(retainSnapshots))) &&
                                                                                               this.schedMultipleCopiesEditable.get(scheduleType);
    }

    public boolean areClientsRequiredForManualBackup()
    {
        return this.clientsRequiredForManualBackup;
    }

    public boolean isMaxMPXAllowed(int scheduleType) {

        boolean allowed = false;
        // An out-of-range row reports not allowed.
        if ( scheduleType >= 0 && scheduleType < this.schedMaxMPXEditable.size() )
        {
            // Max MPX is always allowed for non-catalog policies. For the catalog policy type, the
            // per-row table decides. The policy type must be set, or equals() throws.
            allowed = !this.policyType.equals(PolicyType.NBU_CATALOG.name()) || this.schedMaxMPXEditable.get(scheduleType);
        }
        return allowed;
    }

    public boolean isChangeScheduleWindowAllowed(int scheduleType) {
        // Vault catalog backup schedules may not change their window. Every other row may.
        return !this.isVaultCatalogBackupSchedule(scheduleType);
    }

    public boolean isStartWindowTabAllowed(int scheduleType) {
        // Same rule as the window change: the start window tab is hidden only for the vault
        // catalog backup schedule.
        return !this.isVaultCatalogBackupSchedule(scheduleType);
    }

    public boolean isVaultCatalogBackupSchedule(int scheduleType){
        // Row 2 of the catalog policy is treated as the vault catalog backup schedule. No other
        // policy type or row matches.
        return (this.policyType.equals(PolicyType.NBU_CATALOG.name()) && scheduleType == 2);
    }

    //=============
    //Getter Setter
    //=============

    /**
     * @return the scheduleTypes
     */
    public List<ScheduleType> getScheduleTypes() {
        return scheduleTypes;
    }


    /**
     * @param scheduleTypes the scheduleTypes to set
     */
    public void setScheduleTypes(List<ScheduleType> scheduleTypes) {
        this.scheduleTypes = scheduleTypes;
    }

    /**
     * @return the wizardSupported
     */
    public boolean isWizardSupported() {
        return wizardSupported;
    }

    /**
     * @param wizardSupported the wizardSupported to set
     */
    public void setWizardSupported(boolean wizardSupported) {
        this.wizardSupported = wizardSupported;
    }

    /**
     * @return the nfsSupported
     */
    public boolean isNfsSupported() {
        return nfsSupported;
    }

    /**
     * @param nfsSupported the nfsSupported to set
     */
    public void setNfsSupported(boolean nfsSupported) {
        this.nfsSupported = nfsSupported;
    }

    /**
     * @return the clientsAllowed
     */
    public boolean isClientsAllowed() {
        return clientsAllowed;
    }

    /**
     * @param clientsAllowed the clientsAllowed to set
     */
    public void setClientsAllowed(boolean clientsAllowed) {
        this.clientsAllowed = clientsAllowed;
    }

    /**
     * @return the clientsRequiredForManualBackup
     */
    public boolean isClientsRequiredForManualBackup() {
        return clientsRequiredForManualBackup;
    }

    /**
     * @param clientsRequiredForManualBackup the clientsRequiredForManualBackup to set
     */
    public void setClientsRequiredForManualBackup(boolean clientsRequiredForManualBackup) {
        this.clientsRequiredForManualBackup = clientsRequiredForManualBackup;
    }

    /**
     * @return the activeEditable
     */
    public boolean isActiveEditable() {
        return activeEditable;
    }

    /**
     * @param activeEditable the activeEditable to set
     */
    public void setActiveEditable(boolean activeEditable) {
        this.activeEditable = activeEditable;
    }

    /**
     * @return the activeDefault
     */
    public boolean isActiveDefault() {
        return activeDefault;
    }

    /**
     * @param activeDefault the activeDefault to set
     */
    public void setActiveDefault(boolean activeDefault) {
        this.activeDefault = activeDefault;
    }

    /**
     * @return the compressionEditable
     */
    public boolean isCompressionEditable() {
        return compressionEditable;
    }

    /**
     * @param compressionEditable the compressionEditable to set
     */
    public void setCompressionEditable(boolean compressionEditable) {
        this.compressionEditable = compressionEditable;
    }

    /**
     * @return the compressionDefault
     */
    public boolean isCompressionDefault() {
        return compressionDefault;
    }

    /**
     * @param compressionDefault the compressionDefault to set
     */
    public void setCompressionDefault(boolean compressionDefault) {
        this.compressionDefault = compressionDefault;
    }

    /**
     * @return the followNFSEditable
     */
    public boolean isFollowNFSEditable() {
        return followNFSEditable;
    }

    /**
     * @param followNFSEditable the followNFSEditable to set
     */
    public void setFollowNFSEditable(boolean followNFSEditable) {
        this.followNFSEditable = followNFSEditable;
    }

    /**
     * @return the followNFSDefault
     */
    public boolean isFollowNFSDefault() {
        return followNFSDefault;
    }

    /**
     * @param followNFSDefault the followNFSDefault to set
     */
    public void setFollowNFSDefault(boolean followNFSDefault) {
        this.followNFSDefault = followNFSDefault;
    }

    /**
     * @return the crossMountPtEditable
     */
    public boolean isCrossMountPtEditable() {
        return crossMountPtEditable;
    }

    /**
     * @param crossMountPtEditable the crossMountPtEditable to set
     */
    public void setCrossMountPtEditable(boolean crossMountPtEditable) {
        this.crossMountPtEditable = crossMountPtEditable;
    }

    /**
     * @return the crossMountPtDefault
     */
    public boolean isCrossMountPtDefault() {
        return crossMountPtDefault;
    }

    /**
     * @param crossMountPtDefault the crossMountPtDefault to set
     */
    public void setCrossMountPtDefault(boolean crossMountPtDefault) {
        this.crossMountPtDefault = crossMountPtDefault;
    }

    /**
     * @return the tirEditable
     */
    public boolean isTirEditable() {
        return tirEditable;
    }

    /**
     * @param tirEditable the tirEditable to set
     */
    public void setTirEditable(boolean tirEditable) {
        this.tirEditable = tirEditable;
    }

    /**
     * @return the tirDefault
     */
    public boolean isTirDefault() {
        return tirDefault;
    }

    /**
     * @param tirDefault the tirDefault to set
     */
    public void setTirDefault(boolean tirDefault) {
        this.tirDefault = tirDefault;
    }

    public boolean isTirMoveDetectionEditable() {
        return tirMoveDetectionEditable;
    }

    public void setTirMoveDetectionEditable(boolean tirMoveDetectionEditable) {
        this.tirMoveDetectionEditable = tirMoveDetectionEditable;
    }

    public boolean isTirMoveDetectionDefault() {
        return tirMoveDetectionDefault;
    }

    public void setTirMoveDetectionDefault(boolean tirMoveDetectionDefault) {
        this.tirMoveDetectionDefault = tirMoveDetectionDefault;
    }

    /**
     * @return the ifrfrEditable
     */
    public boolean isIfrfrEditable() {
        return ifrfrEditable;
    }

    /**
     * @param ifrfrEditable the ifrfrEditable to set
     */
    public void setIfrfrEditable(boolean ifrfrEditable) {
        this.ifrfrEditable = ifrfrEditable;
    }

    /**
     * @return the ifrfrDefault
     */
    public boolean isIfrfrDefault() {
        return ifrfrDefault;
    }

    /**
     * @param ifrfrDefault the ifrfrDefault to set
     */
    public void setIfrfrDefault(boolean ifrfrDefault) {
        this.ifrfrDefault = ifrfrDefault;
    }

    /**
     * @return the encryptionEditable
     */
    public boolean isEncryptionEditable() {
        return encryptionEditable;
    }

    /**
     * @param encryptionEditable the encryptionEditable to set
     */
    public void setEncryptionEditable(boolean encryptionEditable) {
        this.encryptionEditable = encryptionEditable;
    }

    /**
     * @return the encryptionDefault
     */
    public int getEncryptionDefault() {
        return encryptionDefault;
    }

    /**
     * @param encryptionDefault the encryptionDefault to set
     */
    public void setEncryptionDefault(int encryptionDefault) {
        this.encryptionDefault = encryptionDefault;
    }

    /**
     * @return the bliEditable
     */
    public boolean isBliEditable() {
        return bliEditable;
    }

    /**
     * @param bliEditable the bliEditable to set
     */
    public void setBliEditable(boolean bliEditable) {
        this.bliEditable = bliEditable;
    }

    /**
     * @return the bliDefault
     */
    public boolean isBliDefault() {
        return bliDefault;
    }

    /**
     * @param bliDefault the bliDefault to set
     */
    public void setBliDefault(boolean bliDefault) {
        this.bliDefault = bliDefault;
    }

    /**
     * @return the concurrentDSEditable
     */
    public boolean isConcurrentDSEditable() {
        return concurrentDSEditable;
    }

    /**
     * @param concurrentDSEditable the concurrentDSEditable to set
     */
    public void setConcurrentDSEditable(boolean concurrentDSEditable) {
        this.concurrentDSEditable = concurrentDSEditable;
    }

    /**
     * @return the concurrentDSDefault
     */
    public boolean isConcurrentDSDefault() {
        return concurrentDSDefault;
    }

    /**
     * @param concurrentDSDefault the concurrentDSDefault to set
     */
    public void setConcurrentDSDefault(boolean concurrentDSDefault) {
        this.concurrentDSDefault = concurrentDSDefault;
    }
    /**
     * @return the effectiveDateEditable
     */
    public boolean isEffectiveDateEditable() {
        return effectiveDateEditable;
    }

    /**
     * @param effectiveDateEditable the effectiveDateEditable to set
     */
    public void setEffectiveDateEditable(boolean effectiveDateEditable) {
        this.effectiveDateEditable = effectiveDateEditable;
    }

    /**
     * @return the calendarEditable
     */
    public boolean isCalendarEditable(){
        return calendarEditable;
    }

    /**
     * @param calendarEditable the calendarEditable to set
     */
    public void setCalendarEditable(boolean calendarEditable) {
        this.calendarEditable = calendarEditable;
    }

    /**
     * @param checkpointRestartEditable the checkpointRestartEditable to set
     */
    public void setCheckpointRestartEditable(boolean checkpointRestartEditable) {
        this.checkpointRestartEditable = checkpointRestartEditable;
    }

    /**
     * @return the checkpointRestartDefault
     */
    public boolean isCheckpointRestartDefault() {
        return checkpointRestartDefault;
    }

    /**
     * @param checkpointRestartDefault the checkpointRestartDefault to set
     */
    public void setCheckpointRestartDefault(boolean checkpointRestartDefault) {
        this.checkpointRestartDefault = checkpointRestartDefault;
    }

    /**
     * @return the multipleCopiesEditable
     */
    public boolean isMultipleCopiesEditable() {
        return multipleCopiesEditable;
    }

    /**
     * @param multipleCopiesEditable the multipleCopiesEditable to set
     */
    public void setMultipleCopiesEditable(boolean multipleCopiesEditable) {
        this.multipleCopiesEditable = multipleCopiesEditable;
    }

    /**
     * @return the multipleCopiesDefault
     */
    public int getMultipleCopiesDefault() {
        return multipleCopiesDefault;
    }

    /**
     * @param multipleCopiesDefault the multipleCopiesDefault to set
     */
    public void setMultipleCopiesDefault(int multipleCopiesDefault) {
        this.multipleCopiesDefault = multipleCopiesDefault;
    }

    /**
     * @return the multipleCopiesMin
     */
    public int getMultipleCopiesMin() {
        return multipleCopiesMin;
    }

    /**
     * @param multipleCopiesMin the multipleCopiesMin to set
     */
    public void setMultipleCopiesMin(int multipleCopiesMin) {
        this.multipleCopiesMin = multipleCopiesMin;
    }

    /**
     * @return the multipleCopiesMax
     */
    public int getMultipleCopiesMax() {
        return multipleCopiesMax;
    }

    /**
     * @param multipleCopiesMax the multipleCopiesMax to set
     */
    public void setMultipleCopiesMax(int multipleCopiesMax) {
        this.multipleCopiesMax = multipleCopiesMax;
    }

    /**
     * @return the retainSnapshotsEditable
     */
    public boolean isRetainSnapshotsEditable() {
        return retainSnapshotsEditable;
    }

    /**
     * @param retainSnapshotsEditable the retainSnapshotsEditable to set
     */
    public void setRetainSnapshotsEditable(boolean retainSnapshotsEditable) {
        this.retainSnapshotsEditable = retainSnapshotsEditable;
    }

    /**
     * @return the retainSnapshotsDefault
     */
    public boolean isRetainSnapshotsDefault() {
        return retainSnapshotsDefault;
    }

    /**
     * @param retainSnapshotsDefault the retainSnapshotsDefault to set
     */
    public void setRetainSnapshotsDefault(boolean retainSnapshotsDefault) {
        this.retainSnapshotsDefault = retainSnapshotsDefault;
    }

    /**
     * @return the hypervBackupEditable
     */
    public boolean isHypervBackupEditable() {
        return hypervBackupEditable;
    }

    /**
     * @param hypervBackupEditable the hypervBackupEditable to set
     */
    public void setHypervBackupEditable(boolean hypervBackupEditable) {
        this.hypervBackupEditable = hypervBackupEditable;
    }

    /**
     * @return the hypervBackupDefault
     */
    public boolean isHypervBackupDefault() {
        return hypervBackupDefault;
    }

    /**
     * @param hypervBackupDefault the hypervBackupDefault to set
     */
    public void setHypervBackupDefault(boolean hypervBackupDefault) {
        this.hypervBackupDefault = hypervBackupDefault;
    }

    /**
     * @return the offhostBackupEditable
     */
    public boolean isOffhostBackupEditable() {
        return offhostBackupEditable;
    }

    /**
     * @param offhostBackupEditable the offhostBackupEditable to set
     */
    public void setOffhostBackupEditable(boolean offhostBackupEditable) {
        this.offhostBackupEditable = offhostBackupEditable;
    }

    /**
     * @return the offhostBackupDefault
     */
    public boolean isOffhostBackupDefault() {
        return offhostBackupDefault;
    }

    /**
     * @param offhostBackupDefault the offhostBackupDefault to set
     */
    public void setOffhostBackupDefault(boolean offhostBackupDefault) {
        this.offhostBackupDefault = offhostBackupDefault;
    }

    /**
     * @return the useAlternateClientEditable
     */
    public boolean isUseAlternateClientEditable() {
        return useAlternateClientEditable;
    }

    /**
     * @param useAlternateClientEditable the useAlternateClientEditable to set
     */
    public void setUseAlternateClientEditable(boolean useAlternateClientEditable) {
        this.useAlternateClientEditable = useAlternateClientEditable;
    }

    /**
     * @return the useAlternateClientDefault
     */
    public boolean isUseAlternateClientDefault() {
        return useAlternateClientDefault;
    }

    /**
     * @param useAlternateClientDefault the useAlternateClientDefault to set
     */
    public void setUseAlternateClientDefault(boolean useAlternateClientDefault) {
        this.useAlternateClientDefault = useAlternateClientDefault;
    }

    /**
     * @return the useDataMoverEditable
     */
    public boolean isUseDataMoverEditable() {
        return useDataMoverEditable;
    }

    /**
     * @param useDataMoverEditable the useDataMoverEditable to set
     */
    public void setUseDataMoverEditable(boolean useDataMoverEditable) {
        this.useDataMoverEditable = useDataMoverEditable;
    }

    /**
     * @return the useDataMoverDefault
     */
    public boolean isUseDataMoverDefault() {
        return useDataMoverDefault;
    }

    /**
     * @param useDataMoverDefault the useDataMoverDefault to set
     */
    public void setUseDataMoverDefault(boolean useDataMoverDefault) {
        this.useDataMoverDefault = useDataMoverDefault;
    }

    /**
     * @return the useVMEditable
     */
    public boolean isUseVMEditable() {
        return useVMEditable;
    }

    /**
     * @param useVMEditable the useVMEditable to set
     */
    public void setUseVMEditable(boolean useVMEditable) {
        this.useVMEditable = useVMEditable;
    }

    /**
     * @return the useVMDefault
     */
    public boolean isUseVMDefault() {
        return useVMDefault;
    }

    /**
     * @param useVMDefault the useVMDefault to set
     */
    public void setUseVMDefault(boolean useVMDefault) {
        this.useVMDefault = useVMDefault;
    }

    /**
     * @return the dataMoverTypeEditable
     */
    public boolean isDataMoverTypeEditable() {
        return dataMoverTypeEditable;
    }

    /**
     * @param dataMoverTypeEditable the dataMoverTypeEditable to set
     */
    public void setDataMoverTypeEditable(boolean dataMoverTypeEditable) {
        this.dataMoverTypeEditable = dataMoverTypeEditable;
    }

    /**
     * @return the dataMoverTypeDefault
     */
    public int getDataMoverTypeDefault() {
        return dataMoverTypeDefault;
    }

    /**
     * @param dataMoverTypeDefault the dataMoverTypeDefault to set
     */
    public void setDataMoverTypeDefault(int dataMoverTypeDefault) {
        this.dataMoverTypeDefault = dataMoverTypeDefault;
    }

    /**
     * @return the alternateClientEditable
     */
    public boolean isAlternateClientEditable() {
        return alternateClientEditable;
    }

    /**
     * @param alternateClientEditable the alternateClientEditable to set
     */
    public void setAlternateClientEditable(boolean alternateClientEditable) {
        this.alternateClientEditable = alternateClientEditable;
    }

    /**
     * @return the ignoreClientDirectEditable
     */
    public boolean isIgnoreClientDirectEditable() {
        return ignoreClientDirectEditable;
    }

    /**
     * @param ignoreClientDirectEditable the ignoreClientDirectEditable to set
     */
    public void setIgnoreClientDirectEditable(boolean ignoreClientDirectEditable) {
        this.ignoreClientDirectEditable = ignoreClientDirectEditable;
    }

    /**
     * @return the enableOptimizedBackup
     */
    public boolean isEnableOptimizedBackup() {
        return enableOptimizedBackup;
    }

    /**
     * @param enableOptimizedBackup the enableOptimizedBackup to set
     */
    public void setEnableOptimizedBackup(boolean enableOptimizedBackup) {
        this.enableOptimizedBackup = enableOptimizedBackup;
    }

    /**
     * @return the ignoreClientDirectDefault
     */
    public boolean isIgnoreClientDirectDefault() {
        return ignoreClientDirectDefault;
    }

    /**
     * @param ignoreClientDirectDefault the ignoreClientDirectDefault to set
     */
    public void setIgnoreClientDirectDefault(boolean ignoreClientDirectDefault) {
        this.ignoreClientDirectDefault = ignoreClientDirectDefault;
    }

    /**
     * @return the enableOptimizedBackupDefault
     */
    public boolean isEnableOptimizedBackupDefault() {
        return enableOptimizedBackupDefault;
    }

    /**
     * @param enableOptimizedBackupDefault the enableOptimizedBackupDefault
     * to set
     */
    public void setEnableOptimizedBackupDefault(boolean enableOptimizedBackupDefault) {
        this.enableOptimizedBackupDefault = enableOptimizedBackupDefault;
    }

    /**
     * @return the exchangeBackupSrcEditable
     */
    public boolean isExchangeBackupSrcEditable() {
        return exchangeBackupSrcEditable;
    }

    /**
     * @param exchangeBackupSrcEditable the exchangeBackupSrcEditable to set
     */
    public void setExchangeBackupSrcEditable(boolean exchangeBackupSrcEditable) {
        this.exchangeBackupSrcEditable = exchangeBackupSrcEditable;
    }

    /**
     * @return the exchangeBackupSrcDefault
     */
    public boolean isExchangeBackupSrcDefault() {
        return exchangeBackupSrcDefault;
    }

    /**
     * @param exchangeBackupSrcDefault the exchangeBackupSrcDefault to set
     */
    public void setExchangeBackupSrcDefault(boolean exchangeBackupSrcDefault) {
        this.exchangeBackupSrcDefault = exchangeBackupSrcDefault;
    }

    /**
     * @return the bareMetalRestoreEditable
     */
    public boolean isBareMetalRestoreEditable() {
        return bareMetalRestoreEditable;
    }

    /**
     * @param bareMetalRestoreEditable the bareMetalRestoreEditable to set
     */
    public void setBareMetalRestoreEditable(boolean bareMetalRestoreEditable) {
        this.bareMetalRestoreEditable = bareMetalRestoreEditable;
    }

    /**
     * @return the bareMetalRestoreDefault
     */
    public boolean isBareMetalRestoreDefault() {
        return bareMetalRestoreDefault;
    }

    /**
     * @param bareMetalRestoreDefault the bareMetalRestoreDefault to set
     */
    public void setBareMetalRestoreDefault(boolean bareMetalRestoreDefault) {
        this.bareMetalRestoreDefault = bareMetalRestoreDefault;
    }

    /**
     * @return the granularRestoreEditable
     */
    public boolean isGranularRestoreEditable() {
        return granularRestoreEditable;
    }

    /**
     * @param granularRestoreEditable the granularRestoreEditable to set
     */
    public void setGranularRestoreEditable(boolean granularRestoreEditable) {
        this.granularRestoreEditable = granularRestoreEditable;
    }

    /**
     * @return the granularRestoreDefault
     */
    public boolean isGranularRestoreDefault() {
        return granularRestoreDefault;
    }

    /**
     * @param granularRestoreDefault the granularRestoreDefault to set
     */
    public void setGranularRestoreDefault(boolean granularRestoreDefault) {
        this.granularRestoreDefault = granularRestoreDefault;
    }

    /**
     * @return the enableAcceleratorEditable
     */
    public boolean isEnableAcceleratorEditable() {
        return enableAcceleratorEditable;
    }

    /**
     * @param enableAcceleratorEditable the enableAcceleratorEditable to set
     */
    public void setEnableAcceleratorEditable(boolean enableAcceleratorEditable) {
        this.enableAcceleratorEditable = enableAcceleratorEditable;
    }

    /**
     * @return the enableAcceleratorDefault
     */
    public boolean isEnableAcceleratorDefault() {
        return enableAcceleratorDefault;
    }

    /**
     * @param enableAcceleratorDefault the enableAcceleratorDefault to set
     */
    public void setEnableAcceleratorDefault(boolean enableAcceleratorDefault) {
        this.enableAcceleratorDefault = enableAcceleratorDefault;
    }

    /**
     * @return the frozenImageEditable
     */
    public boolean isFrozenImageEditable() {
        return frozenImageEditable;
    }

    /**
     * @param frozenImageEditable the frozenImageEditable to set
     */
    public void setFrozenImageEditable(boolean frozenImageEditable) {
        this.frozenImageEditable = frozenImageEditable;
    }

    /**
     * @return the frozenImageDefault
     */
    public boolean isFrozenImageDefault() {
        return frozenImageDefault;
    }

    /**
     * @param frozenImageDefault the frozenImageDefault to set
     */
    public void setFrozenImageDefault(boolean frozenImageDefault) {
        this.frozenImageDefault = frozenImageDefault;
    }

    /**
     * @return the replicationDirectorDefault
     */
    public boolean isReplicationDirectorDefault() {
        return replicationDirectorDefault;
    }

    /**
     * @param replicationDirectorDefault the replicationDirectorDefault to set
     */
    public void setReplicationDirectorDefault(boolean replicationDirectorDefault) {
        this.replicationDirectorDefault = replicationDirectorDefault;
    }

    /**
     * @return the replicationDirectorEditable
     */
    public boolean isReplicationDirectorEditable() {
        return replicationDirectorEditable;
    }

    /**
     * @param replicationDirectorEditable the replicationDirectorEditable to set
     */
    public void setReplicationDirectorEditable(boolean replicationDirectorEditable) {
        this.replicationDirectorEditable = replicationDirectorEditable;
    }

    /**
     * @return the classVolPoolEditable
     */
    public boolean isClassVolPoolEditable() {
        return classVolPoolEditable;
    }

    /**
     * @param classVolPoolEditable the classVolPoolEditable to set
     */
    public void setClassVolPoolEditable(boolean classVolPoolEditable) {
        this.classVolPoolEditable = classVolPoolEditable;
    }

    /**
     * @return the classShareGroupEditable
     */
    public boolean isClassShareGroupEditable() {
        return classShareGroupEditable;
    }

    /**
     * @param classShareGroupEditable the classShareGroupEditable to set
     */
    public void setClassShareGroupEditable(boolean classShareGroupEditable) {
        this.classShareGroupEditable = classShareGroupEditable;
    }

    /**
     * @return the classStorUnitEditable
     */
    public boolean isClassStorUnitEditable() {
        return classStorUnitEditable;
    }

    /**
     * @param classStorUnitEditable the classStorUnitEditable to set
     */
    public void setClassStorUnitEditable(boolean classStorUnitEditable) {
        this.classStorUnitEditable = classStorUnitEditable;
    }

    /**
     * @return the keywordEditable
     */
    public boolean isKeywordEditable() {
        return keywordEditable;
    }

    /**
     * @param keywordEditable the keywordEditable to set
     */
    public void setKeywordEditable(boolean keywordEditable) {
        this.keywordEditable = keywordEditable;
    }

    /**
     * @return the priorityEditable
     */
    public boolean isPriorityEditable() {
        return priorityEditable;
    }

    /**
     * @param priorityEditable the priorityEditable to set
     */
    public void setPriorityEditable(boolean priorityEditable) {
        this.priorityEditable = priorityEditable;
    }

    /**
     * @return the maxJobsPerClassEditable
     */
    public boolean isMaxJobsPerClassEditable() {
        return maxJobsPerClassEditable;
    }

    /**
     * @param maxJobsPerClassEditable the maxJobsPerClassEditable to set
     */
    public void setMaxJobsPerClassEditable(boolean maxJobsPerClassEditable) {
        this.maxJobsPerClassEditable = maxJobsPerClassEditable;
    }

    /**
     * @return the maxJobsPerClientEditable
     */
    public boolean isMaxJobsPerClientEditable() {
        return maxJobsPerClientEditable;
    }

    /**
     * @param maxJobsPerClientEditable the maxJobsPerClientEditable to set
     */
    public void setMaxJobsPerClientEditable(boolean maxJobsPerClientEditable) {
        this.maxJobsPerClientEditable = maxJobsPerClientEditable;
    }

    /**
     * @return the schedMultipleCopiesEditable
     */
    public List<Boolean> getSchedMultipleCopiesEditable() {
        return schedMultipleCopiesEditable;
    }

    /**
     * @param schedMultipleCopiesEditable the schedMultipleCopiesEditable to set
     */
    public void setSchedMultipleCopiesEditable(List<Boolean> schedMultipleCopiesEditable) {
        this.schedMultipleCopiesEditable = schedMultipleCopiesEditable;
    }

    /**
     * @return the schedVolPoolEditable
     */
    public List<Boolean> getSchedVolPoolEditable() {
        return schedVolPoolEditable;
    }

    /**
     * @param schedVolPoolEditable the schedVolPoolEditable to set
     */
    public void setSchedVolPoolEditable(List<Boolean> schedVolPoolEditable) {
        this.schedVolPoolEditable = schedVolPoolEditable;
    }

    /**
     * @return the schedStorUnitEditable
     */
    public List<Boolean> getSchedStorUnitEditable() {
        return schedStorUnitEditable;
    }

    /**
     * @param schedStorUnitEditable the schedStorUnitEditable to set
     */
    public void setSchedStorUnitEditable(List<Boolean> schedStorUnitEditable) {
        this.schedStorUnitEditable = schedStorUnitEditable;
    }

    /**
     * @return the schedShareGroupEditable
     */
    public List<Boolean> getSchedShareGroupEditable() {
        return schedShareGroupEditable;
    }

    /**
     * @param schedShareGroupEditable the schedShareGroupEditable to set
     */
    public void setSchedShareGroupEditable(List<Boolean> schedShareGroupEditable) {
        this.schedShareGroupEditable = schedShareGroupEditable;
    }

    /**
     * @return the frequencyEditable
     */
    public List<Boolean> getFrequencyEditable() {
        return frequencyEditable;
    }

    /**
     * @param frequencyEditable the frequencyEditable to set
     */
    public void setFrequencyEditable(List<Boolean> frequencyEditable) {
        this.frequencyEditable = frequencyEditable;
    }

    /**
     * @return the schedTypeEditable
     */
    public List<Boolean> getSchedTypeEditable() {
        return schedTypeEditable;
    }

    /**
     * @param schedTypeEditable the schedTypeEditable to set
     */
    public void setSchedTypeEditable(List<Boolean> schedTypeEditable) {
        this.schedTypeEditable = schedTypeEditable;
    }

    /**
     * @return the schedMaxMPXEditable
     */
    public List<Boolean> getSchedMaxMPXEditable() {
        return schedMaxMPXEditable;
    }

    /**
     * @param schedMaxMPXEditable the schedMaxMPXEditable to set
     */
    public void setSchedMaxMPXEditable(List<Boolean> schedMaxMPXEditable) {
        this.schedMaxMPXEditable = schedMaxMPXEditable;
    }

    /**
     * @return the schedRetLevelEditable
     */
    public List<Boolean> getSchedRetLevelEditable() {
        return schedRetLevelEditable;
    }

    /**
     * @param schedRetLevelEditable the schedRetLevelEditable to set
     */
    public void setSchedRetLevelEditable(List<Boolean> schedRetLevelEditable) {
        this.schedRetLevelEditable = schedRetLevelEditable;
    }

    /**
     * @return the schedSyntheticBackupsEditable
     */
    public List<Boolean> getSchedSyntheticBackupsEditable() {
        return schedSyntheticBackupsEditable;
    }

    /**
     * @param schedSyntheticBackupsEditable the schedSyntheticBackupsEditable to set
     */
    public void setSchedSyntheticBackupsEditable(List<Boolean> schedSyntheticBackupsEditable) {
        this.schedSyntheticBackupsEditable = schedSyntheticBackupsEditable;
    }

    /**
     * @return the schedDiskOnlyBackupsEditable
     */
    public List<Boolean> getSchedDiskOnlyBackupsEditable() {
        return schedDiskOnlyBackupsEditable;
    }

    /**
     * @param schedDiskOnlyBackupsEditable the schedDiskOnlyBackupsEditable to set
     */
    public void setSchedDiskOnlyBackupsEditable(List<Boolean> schedDiskOnlyBackupsEditable) {
        this.schedDiskOnlyBackupsEditable = schedDiskOnlyBackupsEditable;
    }

    /**
     * @return the frequencyMin
     */
    public int getFrequencyMin() {
        return frequencyMin;
    }

    /**
     * @param frequencyMin the frequencyMin to set
     */
    public void setFrequencyMin(int frequencyMin) {
        this.frequencyMin = frequencyMin;
    }

    /**
     * @return the frequencyMax
     */
    public int getFrequencyMax() {
        return frequencyMax;
    }

    /**
     * @param frequencyMax the frequencyMax to set
     */
    public void setFrequencyMax(int frequencyMax) {
        this.frequencyMax = frequencyMax;
    }

    /**
     * @return the frequencyDefaults
     */
    public List<Integer> getFrequencyDefaults() {
        return frequencyDefaults;
    }

    /**
     * @param frequencyDefaults the frequencyDefaults to set
     */
    public void setFrequencyDefaults(List<Integer> frequencyDefaults) {
        this.frequencyDefaults = frequencyDefaults;
    }

    /**
     * @return the priorityMin
     */
    public int getPriorityMin() {
        return priorityMin;
    }

    /**
     * @param priorityMin the priorityMin to set
     */
    public void setPriorityMin(int priorityMin) {
        this.priorityMin = priorityMin;
    }

    /**
     * @return the priorityMax
     */
    public int getPriorityMax() {
        return priorityMax;
    }

    /**
     * @param priorityMax the priorityMax to set
     */
    public void setPriorityMax(int priorityMax) {
        this.priorityMax = priorityMax;
    }

    /**
     * @return the priorityDefaults
     */
    public List<Integer> getPriorityDefaults() {
        return priorityDefaults;
    }

    /**
     * @param priorityDefaults the priorityDefaults to set
     */
    public void setPriorityDefaults(List<Integer> priorityDefaults) {
        this.priorityDefaults = priorityDefaults;
    }

    /**
     * @return the maxJobsPerClassMin
     */
    public int getMaxJobsPerClassMin() {
        return maxJobsPerClassMin;
    }

    /**
     * @param maxJobsPerClassMin the maxJobsPerClassMin to set
     */
    public void setMaxJobsPerClassMin(int maxJobsPerClassMin) {
        this.maxJobsPerClassMin = maxJobsPerClassMin;
    }

    /**
     * @return the maxJobsPerClassMax
     */
    public int getMaxJobsPerClassMax() {
        return maxJobsPerClassMax;
    }

    /**
     * @param maxJobsPerClassMax the maxJobsPerClassMax to set
     */
    public void setMaxJobsPerClassMax(int maxJobsPerClassMax) {
        this.maxJobsPerClassMax = maxJobsPerClassMax;
    }

    /**
     * @return the maxJobsPerClassDefaults
     */
    public List<Integer> getMaxJobsPerClassDefaults() {
        return maxJobsPerClassDefaults;
    }

    /**
     * @param maxJobsPerClassDefaults the maxJobsPerClassDefaults to set
     */
    public void setMaxJobsPerClassDefaults(List<Integer> maxJobsPerClassDefaults) {
        this.maxJobsPerClassDefaults = maxJobsPerClassDefaults;
    }

    /**
     * @return the enabledCheckpointRestartMin
     */
    public int getEnabledCheckpointRestartMin() {
        return enabledCheckpointRestartMin;
    }

    /**
     * @param enabledCheckpointRestartMin the enabledCheckpointRestartMin to set
     */
    public void setEnabledCheckpointRestartMin(int enabledCheckpointRestartMin) {
        this.enabledCheckpointRestartMin = enabledCheckpointRestartMin;
    }

    /**
     * @return the enabledCheckpointRestartMax
     */
    public int getEnabledCheckpointRestartMax() {
        return enabledCheckpointRestartMax;
    }

    /**
     * @param enabledCheckpointRestartMax the enabledCheckpointRestartMax to set
     */
    public void setEnabledCheckpointRestartMax(int enabledCheckpointRestartMax) {
        this.enabledCheckpointRestartMax = enabledCheckpointRestartMax;
    }

    /**
     * @return the enabledCheckpointRestartDefault
     */
    public int getEnabledCheckpointRestartDefault() {
        return enabledCheckpointRestartDefault;
    }

    /**
     * @param enabledCheckpointRestartDefault the enabledCheckpointRestartDefault to set
     */
    public void setEnabledCheckpointRestartDefault(int enabledCheckpointRestartDefault) {
        this.enabledCheckpointRestartDefault = enabledCheckpointRestartDefault;
    }

    /**
     * @return the disabledCheckpointRestartMin
     */
    public int getDisabledCheckpointRestartMin() {
        return disabledCheckpointRestartMin;
    }

    /**
     * @param disabledCheckpointRestartMin the disabledCheckpointRestartMin to set
     */
    public void setDisabledCheckpointRestartMin(int disabledCheckpointRestartMin) {
        this.disabledCheckpointRestartMin = disabledCheckpointRestartMin;
    }

    /**
     * @return the disabledCheckpointRestartMax
     */
    public int getDisabledCheckpointRestartMax() {
        return disabledCheckpointRestartMax;
    }

    /**
     * @param disabledCheckpointRestartMax the disabledCheckpointRestartMax to set
     */
    public void setDisabledCheckpointRestartMax(int disabledCheckpointRestartMax) {
        this.disabledCheckpointRestartMax = disabledCheckpointRestartMax;
    }

    /**
     * @return the disabledCheckpointRestartDefault
     */
    public int getDisabledCheckpointRestartDefault() {
        return disabledCheckpointRestartDefault;
    }

    /**
     * @param disabledCheckpointRestartDefault the disabledCheckpointRestartDefault to set
     */
    public void setDisabledCheckpointRestartDefault(int disabledCheckpointRestartDefault) {
        this.disabledCheckpointRestartDefault = disabledCheckpointRestartDefault;
    }

    /**
     * @return the supportedSchedTypes
     */
    public List<Boolean> getSupportedSchedTypes() {
        return supportedSchedTypes;
    }

    /**
     * @param supportedSchedTypes the supportedSchedTypes to set
     */
    public void setSupportedSchedTypes(List<Boolean> supportedSchedTypes) {
        this.supportedSchedTypes = supportedSchedTypes;
    }

    /**
     * @return the schedMultipleCopiesMin
     */
    public int getSchedMultipleCopiesMin() {
        return schedMultipleCopiesMin;
    }

    /**
     * @param schedMultipleCopiesMin the schedMultipleCopiesMin to set
     */
    public void setSchedMultipleCopiesMin(int schedMultipleCopiesMin) {
        this.schedMultipleCopiesMin = schedMultipleCopiesMin;
    }

    /**
     * @return the schedMultipleCopiesMax
     */
    public int getSchedMultipleCopiesMax() {
        return schedMultipleCopiesMax;
    }

    /**
     * @param schedMultipleCopiesMax the schedMultipleCopiesMax to set
     */
    public void setSchedMultipleCopiesMax(int schedMultipleCopiesMax) {
        this.schedMultipleCopiesMax = schedMultipleCopiesMax;
    }

    /**
     * @return the schedMultipleCopiesDefaults
     */
    public List<Integer> getSchedMultipleCopiesDefaults() {
        return schedMultipleCopiesDefaults;
    }

    /**
     * @param schedMultipleCopiesDefaults the schedMultipleCopiesDefaults to
     * set
     */
    public void setSchedMultipleCopiesDefaults(List<Integer> schedMultipleCopiesDefaults) {
        this.schedMultipleCopiesDefaults = schedMultipleCopiesDefaults;
    }

    /**
     * @return the schedTypeDefault
     */
    public int getSchedTypeDefault() {
        return schedTypeDefault;
    }

    /**
     * @param schedTypeDefault the schedTypeDefault to set
     */
    public void setSchedTypeDefault(int schedTypeDefault) {
        this.schedTypeDefault = schedTypeDefault;
    }

    /**
     * @return the schedMaxMPXMin
     */
    public int getSchedMaxMPXMin() {
        return schedMaxMPXMin;
    }

    /**
     * @param schedMaxMPXMin the schedMaxMPXMin to set
     */
    public void setSchedMaxMPXMin(int schedMaxMPXMin) {
        this.schedMaxMPXMin = schedMaxMPXMin;
    }

    /**
     * @return the schedMaxMPXMax
     */
    public int getSchedMaxMPXMax() {
        return schedMaxMPXMax;
    }

    /**
     * @param schedMaxMPXMax the schedMaxMPXMax to set
     */
    public void setSchedMaxMPXMax(int schedMaxMPXMax) {
        this.schedMaxMPXMax = schedMaxMPXMax;
    }

    /**
     * @return the schedMaxMPXDefaults
     */
    public List<Integer> getSchedMaxMPXDefaults() {
        return schedMaxMPXDefaults;
    }

    /**
     * @param schedMaxMPXDefaults the schedMaxMPXDefaults to set
     */
    public void setSchedMaxMPXDefaults(List<Integer> schedMaxMPXDefaults) {
        this.schedMaxMPXDefaults = schedMaxMPXDefaults;
    }

    /**
     * @return the retLevelMin
     */
    public int getRetLevelMin() {
        return retLevelMin;
    }

    /**
     * @param retLevelMin the retLevelMin to set
     */
    public void setRetLevelMin(int retLevelMin) {
        this.retLevelMin = retLevelMin;
    }

    /**
     * @return the retLevelMax
     */
    public int getRetLevelMax() {
        return retLevelMax;
    }

    /**
     * @param retLevelMax the retLevelMax to set
     */
    public void setRetLevelMax(int retLevelMax) {
        this.retLevelMax = retLevelMax;
    }

    /**
     * @return the retLevelDefaults
     */
    public List<Integer> getRetLevelDefaults() {
        return retLevelDefaults;
    }

    /**
     * @param retLevelDefaults the retLevelDefaults to set
     */
    public void setRetLevelDefaults(List<Integer> retLevelDefaults) {
        this.retLevelDefaults = retLevelDefaults;
    }

    /**
     * @return the tirMin
     */
    public int getTirMin() {
        return tirMin;
    }

    /**
     * @param tirMin the tirMin to set
     */
    public void setTirMin(int tirMin) {
        this.tirMin = tirMin;
    }

    /**
     * @return the tirMax
     */
    public int getTirMax() {
        return tirMax;
    }

    /**
     * @param tirMax the tirMax to set
     */
    public void setTirMax(int tirMax) {
        this.tirMax = tirMax;
    }

    /**
     * @return the tirRangeDefault
     */
    public int getTirRangeDefault() {
        return tirRangeDefault;
    }

    /**
     * @param tirRangeDefault the tirRangeDefault to set
     */
    public void setTirRangeDefault(int tirRangeDefault) {
        this.tirRangeDefault = tirRangeDefault;
    }

    /**
     * To string
     */
    @Override
    public String toString() {
        // The label text differs from the class name. Anything parsing this output depends on that
        // label.
        return "ClassAttributeRuleDto{" + "policyType=" + policyType + ", scheduleTypes=" + scheduleTypes + ", wizardSupported=" + wizardSupported + ", nfsSupported=" + nfsSupported + ", clientsAllowed=" + clientsAllowed + ", clientsRequiredForManualBackup=" + clientsRequiredForManualBackup + ", activeEditable=" + activeEditable + ", activeDefault=" + activeDefault + ", compressionEditable=" + compressionEditable + ", compressionDefault=" + compressionDefault + ", followNFSEditable=" + followNFSEditable + ", followNFSDefault=" + followNFSDefault + ", crossMountPtEditable=" + crossMountPtEditable + ", crossMountPtDefault=" + crossMountPtDefault + ", tirEditable=" + tirEditable + ", tirDefault=" + tirDefault + ", tirMoveDetectionEditable=" + tirMoveDetectionEditable + ", tirMoveDetectionDefault=" + tirMoveDetectionDefault + ", ifrfrEditable=" + ifrfrEditable + ", ifrfrDefault=" + ifrfrDefault + ", encryptionEditable=" + encryptionEditable + ", encryptionDefault=" + encryptionDefault + ", bliEditable=" + bliEditable + ", bliDefault=" + bliDefault + ", concurrentDSEditable=" + concurrentDSEditable + ", concurrentDSDefault=" + concurrentDSDefault + ", effectiveDateEditable=" + effectiveDateEditable + ", calendarEditable="+ calendarEditable +", checkpointRestartEditable=" + checkpointRestartEditable + ", checkpointRestartDefault=" + checkpointRestartDefault + ", multipleCopiesEditable=" + multipleCopiesEditable + ", multipleCopiesDefault=" + multipleCopiesDefault + ", multipleCopiesMin=" + multipleCopiesMin + ", multipleCopiesMax=" + multipleCopiesMax + ", retainSnapshotsEditable=" + retainSnapshotsEditable + ", retainSnapshotsDefault=" + retainSnapshotsDefault + ", hypervBackupEditable=" + hypervBackupEditable + ", hypervBackupDefault=" + hypervBackupDefault + ", offhostBackupEditable=" + offhostBackupEditable + ", offhostBackupDefault=" + offhostBackupDefault + ", useAlternateClientEditable=" + useAlternateClientEditable + ", useAlternateClientDefault=" + useAlternateClientDefault + ", useDataMoverEditable=" + useDataMoverEditable + ", useDataMoverDefault=" + useDataMoverDefault + ", useVMEditable=" + useVMEditable + ", useVMDefault=" + useVMDefault + ", dataMoverTypeEditable=" + dataMoverTypeEditable + ", dataMoverTypeDefault=" + dataMoverTypeDefault + ", alternateClientEditable=" + alternateClientEditable + ", ignoreClientDirectEditable=" + ignoreClientDirectEditable + ", enableOptimizedBackup=" + enableOptimizedBackup + ", ignoreClientDirectDefault=" + ignoreClientDirectDefault + ", enableOptimizedBackupDefault=" + enableOptimizedBackupDefault + ", exchangeBackupSrcEditable=" + exchangeBackupSrcEditable + ", exchangeBackupSrcDefault=" + exchangeBackupSrcDefault + ", bareMetalRestoreEditable=" + bareMetalRestoreEditable + ", bareMetalRestoreDefault=" + bareMetalRestoreDefault + ", granularRestoreEditable=" + granularRestoreEditable + ", granularRestoreDefault=" + granularRestoreDefault + ", enableAcceleratorEditable=" + enableAcceleratorEditable + ", enableAcceleratorDefault=" + enableAcceleratorDefault + ", frozenImageEditable=" + frozenImageEditable + ", frozenImageDefault=" + frozenImageDefault + ", replicationDirectorDefault=" + replicationDirectorDefault + ", classVolPoolEditable=" + classVolPoolEditable + ", classShareGroupEditable=" + classShareGroupEditable + ", classStorUnitEditable=" + classStorUnitEditable + ", keywordEditable=" + keywordEditable + ", priorityEditable=" + priorityEditable + ", maxJobsPerClassEditable=" + maxJobsPerClassEditable + ", maxJobsPerClientEditable=" + maxJobsPerClientEditable + ", schedMultipleCopiesEditable=" + schedMultipleCopiesEditable + ", schedVolPoolEditable=" + schedVolPoolEditable + ", schedStorUnitEditable=" + schedStorUnitEditable + ", schedShareGroupEditable=" + schedShareGroupEditable + ", frequencyEditable=" + frequencyEditable + ", schedTypeEditable=" + schedTypeEditable + ", schedMaxMPXEditable=" + schedMaxMPXEditable + ", schedRetLevelEditable=" + schedRetLevelEditable + ", schedSyntheticBackupsEditable=" + schedSyntheticBackupsEditable + ", schedDiskOnlyBackupsEditable=" + schedDiskOnlyBackupsEditable + ", frequencyMin=" + frequencyMin + ", frequencyMax=" + frequencyMax + ", frequencyDefaults=" + frequencyDefaults + ", priorityMin=" + priorityMin + ", priorityMax=" + priorityMax + ", priorityDefaults=" + priorityDefaults + ", maxJobsPerClassMin=" + maxJobsPerClassMin + ", maxJobsPerClassMax=" + maxJobsPerClassMax + ", maxJobsPerClassDefaults=" + maxJobsPerClassDefaults + ", enabledCheckpointRestartMin=" + enabledCheckpointRestartMin + ", enabledCheckpointRestartMax=" + enabledCheckpointRestartMax + ", enabledCheckpointRestartDefault=" + enabledCheckpointRestartDefault + ", disabledCheckpointRestartMin=" + disabledCheckpointRestartMin + ", disabledCheckpointRestartMax=" + disabledCheckpointRestartMax + ", disabledCheckpointRestartDefault=" + disabledCheckpointRestartDefault + ", supportedSchedTypes=" + supportedSchedTypes + ", schedMultipleCopiesMin=" + schedMultipleCopiesMin + ", schedMultipleCopiesMax=" + schedMultipleCopiesMax + ", schedMultipleCopiesDefaults=" + schedMultipleCopiesDefaults + ", schedTypeDefault=" + schedTypeDefault + ", schedMaxMPXMin=" + schedMaxMPXMin + ", schedMaxMPXMax=" + schedMaxMPXMax + ", schedMaxMPXDefaults=" + schedMaxMPXDefaults + ", retLevelMin=" + retLevelMin + ", retLevelMax=" + retLevelMax + ", retLevelDefaults=" + retLevelDefaults + ", tirMin=" + tirMin + ", tirMax=" + tirMax + ", tirRangeDefault=" + tirRangeDefault + ", dataMoverTypeList=" + dataMoverTypeList + '}';
    }

    /**
     * Equals comparison
     * @param o the PolicyAttributeRuleDto
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PolicyAttributeRuleDto that = (PolicyAttributeRuleDto) o;
        // Both schedule type lists are sorted in place before being compared, so two rule sets
        // listing the same types in a different order compare equal. The lists held by both
        // objects are reordered as a side effect.
        if (scheduleTypes != null) Collections.sort(scheduleTypes);
        if (that.scheduleTypes != null) Collections.sort(that.scheduleTypes);
        // Primitive fields are compared first, then the nullable references through
        // Objects.equals, where two nulls count as equal.
        return wizardSupported == that.wizardSupported && nfsSupported == that.nfsSupported && clientsAllowed == that.clientsAllowed && clientsRequiredForManualBackup == that.clientsRequiredForManualBackup && activeEditable == that.activeEditable && activeDefault == that.activeDefault && compressionEditable == that.compressionEditable && compressionDefault == that.compressionDefault && followNFSEditable == that.followNFSEditable && followNFSDefault == that.followNFSDefault && crossMountPtEditable == that.crossMountPtEditable && crossMountPtDefault == that.crossMountPtDefault && tirEditable == that.tirEditable && tirDefault == that.tirDefault && tirMoveDetectionEditable == that.tirMoveDetectionEditable && tirMoveDetectionDefault == that.tirMoveDetectionDefault && ifrfrEditable == that.ifrfrEditable && ifrfrDefault == that.ifrfrDefault && encryptionEditable == that.encryptionEditable && encryptionDefault == that.encryptionDefault && bliEditable == that.bliEditable && bliDefault == that.bliDefault && concurrentDSEditable == that.concurrentDSEditable && concurrentDSDefault == that.concurrentDSDefault && effectiveDateEditable == that.effectiveDateEditable && calendarEditable == that.calendarEditable && checkpointRestartEditable == that.checkpointRestartEditable && checkpointRestartDefault == that.checkpointRestartDefault && multipleCopiesEditable == that.multipleCopiesEditable && multipleCopiesDefault == that.multipleCopiesDefault && multipleCopiesMin == that.multipleCopiesMin && multipleCopiesMax == that.multipleCopiesMax && retainSnapshotsEditable == that.retainSnapshotsEditable && retainSnapshotsDefault == that.retainSnapshotsDefault && hypervBackupEditable == that.hypervBackupEditable && hypervBackupDefault == that.hypervBackupDefault && offhostBackupEditable == that.offhostBackupEditable && offhostBackupDefault == that.offhostBackupDefault && useAlternateClientEditable == that.useAlternateClientEditable && useAlternateClientDefault == that.useAlternateClientDefault && useDataMoverEditable == that.useDataMoverEditable && useDataMoverDefault == that.useDataMoverDefault && useVMEditable == that.useVMEditable && useVMDefault == that.useVMDefault && dataMoverTypeEditable == that.dataMoverTypeEditable && dataMoverTypeDefault == that.dataMoverTypeDefault && alternateClientEditable == that.alternateClientEditable && ignoreClientDirectEditable == that.ignoreClientDirectEditable && enableOptimizedBackup == that.enableOptimizedBackup && ignoreClientDirectDefault == that.ignoreClientDirectDefault && enableOptimizedBackupDefault == that.enableOptimizedBackupDefault && exchangeBackupSrcEditable == that.exchangeBackupSrcEditable && exchangeBackupSrcDefault == that.exchangeBackupSrcDefault && bareMetalRestoreEditable == that.bareMetalRestoreEditable && bareMetalRestoreDefault == that.bareMetalRestoreDefault && granularRestoreEditable == that.granularRestoreEditable && granularRestoreDefault == that.granularRestoreDefault && enableAcceleratorEditable == that.enableAcceleratorEditable && enableAcceleratorDefault == that.enableAcceleratorDefault && frozenImageEditable == that.frozenImageEditable && frozenImageDefault == that.frozenImageDefault && replicationDirectorDefault == that.replicationDirectorDefault && replicationDirectorEditable == that.replicationDirectorEditable && classVolPoolEditable == that.classVolPoolEditable && classShareGroupEditable == that.classShareGroupEditable && classStorUnitEditable == that.classStorUnitEditable && keywordEditable == that.keywordEditable && priorityEditable == that.priorityEditable && maxJobsPerClassEditable == that.maxJobsPerClassEditable && maxJobsPerClientEditable == that.maxJobsPerClientEditable && frequencyMin == that.frequencyMin && frequencyMax == that.frequencyMax && priorityMin == that.priorityMin && priorityMax == that.priorityMax && maxJobsPerClassMin == that.maxJobsPerClassMin && maxJobsPerClassMax == that.maxJobsPerClassMax && enabledCheckpointRestartMin == that.enabledCheckpointRestartMin && enabledCheckpointRestartMax == that.enabledCheckpointRestartMax && enabledCheckpointRestartDefault == that.enabledCheckpointRestartDefault && disabledCheckpointRestartMin == that.disabledCheckpointRestartMin && disabledCheckpointRestartMax == that.disabledCheckpointRestartMax && disabledCheckpointRestartDefault == that.disabledCheckpointRestartDefault && schedMultipleCopiesMin == that.schedMultipleCopiesMin && schedMultipleCopiesMax == that.schedMultipleCopiesMax && schedTypeDefault == that.schedTypeDefault && schedMaxMPXMin == that.schedMaxMPXMin && schedMaxMPXMax == that.schedMaxMPXMax && retLevelMin == that.retLevelMin && retLevelMax == that.retLevelMax && tirMin == that.tirMin && tirMax == that.tirMax && tirRangeDefault == that.tirRangeDefault && Objects.equals(policyType, that.policyType) && Objects.equals(scheduleTypes, that.scheduleTypes) && Objects.equals(schedMultipleCopiesEditable, that.schedMultipleCopiesEditable) && Objects.equals(schedVolPoolEditable, that.schedVolPoolEditable) && Objects.equals(schedStorUnitEditable, that.schedStorUnitEditable) && Objects.equals(schedShareGroupEditable, that.schedShareGroupEditable) && Objects.equals(frequencyEditable, that.frequencyEditable) && Objects.equals(schedTypeEditable, that.schedTypeEditable) && Objects.equals(schedMaxMPXEditable, that.schedMaxMPXEditable) && Objects.equals(schedRetLevelEditable, that.schedRetLevelEditable) && Objects.equals(schedSyntheticBackupsEditable, that.schedSyntheticBackupsEditable) && Objects.equals(schedDiskOnlyBackupsEditable, that.schedDiskOnlyBackupsEditable) && Objects.equals(frequencyDefaults, that.frequencyDefaults) && Objects.equals(priorityDefaults, that.priorityDefaults) && Objects.equals(maxJobsPerClassDefaults, that.maxJobsPerClassDefaults) && Objects.equals(supportedSchedTypes, that.supportedSchedTypes) && Objects.equals(schedMultipleCopiesDefaults, that.schedMultipleCopiesDefaults) && Objects.equals(schedMaxMPXDefaults, that.schedMaxMPXDefaults) && Objects.equals(retLevelDefaults, that.retLevelDefaults) && Objects.equals(dataMoverTypeList, that.dataMoverTypeList);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, so equal objects hash alike once their schedule type
        // lists share an order.
        return Objects.hash(policyType, scheduleTypes, wizardSupported, nfsSupported, clientsAllowed, clientsRequiredForManualBackup, activeEditable, activeDefault, compressionEditable, compressionDefault, followNFSEditable, followNFSDefault, crossMountPtEditable, crossMountPtDefault, tirEditable, tirDefault, tirMoveDetectionEditable, tirMoveDetectionDefault, ifrfrEditable, ifrfrDefault, encryptionEditable, encryptionDefault, bliEditable, bliDefault, concurrentDSEditable, concurrentDSDefault, effectiveDateEditable, calendarEditable, checkpointRestartEditable, checkpointRestartDefault, multipleCopiesEditable, multipleCopiesDefault, multipleCopiesMin, multipleCopiesMax, retainSnapshotsEditable, retainSnapshotsDefault, hypervBackupEditable, hypervBackupDefault, offhostBackupEditable, offhostBackupDefault, useAlternateClientEditable, useAlternateClientDefault, useDataMoverEditable, useDataMoverDefault, useVMEditable, useVMDefault, dataMoverTypeEditable, dataMoverTypeDefault, alternateClientEditable, ignoreClientDirectEditable, enableOptimizedBackup, ignoreClientDirectDefault, enableOptimizedBackupDefault, exchangeBackupSrcEditable, exchangeBackupSrcDefault, bareMetalRestoreEditable, bareMetalRestoreDefault, granularRestoreEditable, granularRestoreDefault, enableAcceleratorEditable, enableAcceleratorDefault, frozenImageEditable, frozenImageDefault, replicationDirectorDefault, replicationDirectorEditable, classVolPoolEditable, classShareGroupEditable, classStorUnitEditable, keywordEditable, priorityEditable, maxJobsPerClassEditable, maxJobsPerClientEditable, schedMultipleCopiesEditable, schedVolPoolEditable, schedStorUnitEditable, schedShareGroupEditable, frequencyEditable, schedTypeEditable, schedMaxMPXEditable, schedRetLevelEditable, schedSyntheticBackupsEditable, schedDiskOnlyBackupsEditable, frequencyMin, frequencyMax, frequencyDefaults, priorityMin, priorityMax, priorityDefaults, maxJobsPerClassMin, maxJobsPerClassMax, maxJobsPerClassDefaults, enabledCheckpointRestartMin, enabledCheckpointRestartMax, enabledCheckpointRestartDefault, disabledCheckpointRestartMin, disabledCheckpointRestartMax, disabledCheckpointRestartDefault, supportedSchedTypes, schedMultipleCopiesMin, schedMultipleCopiesMax, schedMultipleCopiesDefaults, schedTypeDefault, schedMaxMPXMin, schedMaxMPXMax, schedMaxMPXDefaults, retLevelMin, retLevelMax, retLevelDefaults, tirMin, tirMax, tirRangeDefault, dataMoverTypeList);
    }
}
