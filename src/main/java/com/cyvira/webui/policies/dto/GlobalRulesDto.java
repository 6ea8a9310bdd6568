package com.cyvira.webui.policies.dto;

import java.util.Objects;

/**
 * Flat holder for the global limits and feature switches. It has only primitive fields, so a new
 * instance always has every limit at 0 and every switch false, except isDc, which starts true.
 * Each field also appears in toString, equals and hashCode, so a new field must be added to all
 * three.
 */
public class GlobalRulesDto {
    /**
     * Limits are longs and are stored exactly as given. No setter checks the range, so zero or
     * negative values are kept unchanged.
     */
    private long maxClients;
    private long maxStorageUnits;
    private long maxConcurrentJobsPerClient;
    private long maxStandaloneDrives;
    private long maxDrives;
    private long maxMultiplexingPerDrive;
    private long maxJobsPerClient;
    private long maxRobotsPerServer;
    private long maxSimultaneousCopies;
    /**
     * Stored as a raw long with no unit or conversion applied here. It is compared and hashed like
     * the other limits.
     */
    private long softwareExpiration;
    /**
     * Feature switches. Each one defaults to false until a setter or a mapper sets it.
     */
    private boolean allowRemoteMediaServers;
    private boolean allowVerifyImages;
    private boolean allowDuplicateImages;
    private boolean allowImportImages;
    private boolean allowSSO;
    private boolean allowCoreFi;
    private boolean allowExchange;
    private boolean allowSharePoint;
    private boolean allowLotusNotes;
    private boolean allowVault;
    private boolean allowPersistentFrozenImage;
    private boolean allowNBAR;
    private boolean allowBMR;
    private boolean allowDQTS;
    private boolean allowPerClientSnapshot;
    private boolean allowDiskStaging;
    private boolean allowCalendarSchedules;
    private boolean allowInlineCloning;
    private boolean allowBlockLevelIncrementals;
    private boolean allowEncryption;
    private boolean allowFlashBackup;
    private boolean allowNDMP;
    private boolean allowSplitMirror;
    private boolean allowOpenStorageSTU;
    private boolean allowAdvancedDisk;
    private boolean allowPureDiskSTU;
    private boolean allowBackupPolicyWizard;
    private boolean allowSanClient;
    private boolean allowGettingStartedWizard;
    private boolean allowDataCenterGettingStartedWizard;
    private boolean allowConfigureDeviceWizard;
    private boolean allowDataCenterDeviceWizard;
    private boolean allowMediaWizard;
    private boolean allowTroubleshootingWizard;
    private boolean allowCatalogBackupWizard;
    private boolean allowMultihostedDriveWizard;
    /**
     * This is the only field with a non-default starting value. A DTO built with the no-arg
     * constructor reports true here even if no source ever sets it. Two fresh instances still
     * compare equal, because both start true.
     */
    private boolean isDc = true;
    private boolean isBs;
    private boolean isGdm;
    private boolean allowEnableAccelerator;
    /**
     * The field keeps the "is" prefix, but the accessors are isIgnoreClientDirect and
     * setIgnoreClientDirect. Bean-style tools therefore see the property as "ignoreClientDirect".
     */
    private boolean isIgnoreClientDirect;


    /**
     * A no-arg constructor is needed so reflection-based mappers and serializers can build the
     * object before filling it through the setters.
     */
    public GlobalRulesDto() {
    }

    /**
     * Checks if is allow gettingstarted wizard.
     *
     * @return true, if is allow gettingstarted wizard
     */
    public boolean isAllowGettingStartedWizard() {
        return allowGettingStartedWizard;
    }

    /**
     * Sets the allow gettingstarted wizard.
     *
     * @param allowGettingStartedWizard the new allow gettingstarted wizard
     */
    public void setAllowGettingStartedWizard(boolean allowGettingStartedWizard) {
        this.allowGettingStartedWizard = allowGettingStartedWizard;
    }

    /**
     * Checks if is allow data center gettingstarted wizard.
     *
     * @return true, if is allow data center gettingstarted wizard
     */
    public boolean isAllowDataCenterGettingStartedWizard() {
        return allowDataCenterGettingStartedWizard;
    }

    /**
     * Sets the allow data center gettingstarted wizard.
     *
     * @param allowDataCenterGettingStartedWizard the new allow data center gettingstarted wizard
     */
    public void setAllowDataCenterGettingStartedWizard(boolean allowDataCenterGettingStartedWizard) {
        this.allowDataCenterGettingStartedWizard = allowDataCenterGettingStartedWizard;
    }

    /**
     * Checks if is allow configure device wizard.
     *
     * @return true, if is allow configure device wizard
     */
    public boolean isAllowConfigureDeviceWizard() {
        return allowConfigureDeviceWizard;
    }

    /**
     * Sets the allow configure device wizard.
     *
     * @param allowConfigureDeviceWizard the new allow configure device wizard
     */
    public void setAllowConfigureDeviceWizard(boolean allowConfigureDeviceWizard) {
        this.allowConfigureDeviceWizard = allowConfigureDeviceWizard;
    }

    /**
     * Checks if is allow data center device wizard.
     *
     * @return true, if is allow data center device wizard
     */
    public boolean isAllowDataCenterDeviceWizard() {
        return allowDataCenterDeviceWizard;
    }

    /**
     * Sets the allow data center device wizard.
     *
     * @param allowDataCenterDeviceWizard the new allow data center device wizard
     */
    public void setAllowDataCenterDeviceWizard(boolean allowDataCenterDeviceWizard) {
        this.allowDataCenterDeviceWizard = allowDataCenterDeviceWizard;
    }

    /**
     * Checks if is allow media wizard.
     *
     * @return true, if is allow media wizard
     */
    public boolean isAllowMediaWizard() {
        return allowMediaWizard;
    }

    /**
     * Sets the allow media wizard.
     *
     * @param allowMediaWizard the new allow media wizard
     */
    public void setAllowMediaWizard(boolean allowMediaWizard) {
        this.allowMediaWizard = allowMediaWizard;
    }

    /**
     * Checks if is allow troubleshooting wizard.
     *
     * @return true, if is allow troubleshooting wizard
     */
    public boolean isAllowTroubleshootingWizard() {
        return allowTroubleshootingWizard;
    }

    /**
     * Sets the allow troubleshooting wizard.
     *
     * @param allowTroubleshootingWizard the new allow troubleshooting wizard
     */
    public void setAllowTroubleshootingWizard(boolean allowTroubleshootingWizard) {
        this.allowTroubleshootingWizard = allowTroubleshootingWizard;
    }

    /**
     * Checks if is allow catalog backup wizard.
     *
     * @return true, if is allow catalog backup wizard
     */
    public boolean isAllowCatalogBackupWizard() {
        return allowCatalogBackupWizard;
    }

    /**
     * Sets the allow catalog backup wizard.
     *
     * @param allowCatalogBackupWizard the new allow catalog backup wizard
     */
    public void setAllowCatalogBackupWizard(boolean allowCatalogBackupWizard) {
        this.allowCatalogBackupWizard = allowCatalogBackupWizard;
    }

    /**
     * Checks if is allow multihosted drive wizard.
     *
     * @return true, if is allow multihosted drive wizard
     */
    public boolean isAllowMultihostedDriveWizard() {
        return allowMultihostedDriveWizard;
    }

    /**
     * Sets the allow multihosted drive wizard.
     *
     * @param allowMultihostedDriveWizard the new allow multihosted drive wizard
     */
    public void setAllowMultihostedDriveWizard(boolean allowMultihostedDriveWizard) {
        this.allowMultihostedDriveWizard = allowMultihostedDriveWizard;
    }

    /**
     * Returns the stored limit as it is, with no default substitution.
     */
    public long getMaxClients() {
        return maxClients;
    }

    /**
     * Accepts any long, including 0 or negative values. Callers that need a positive bound must
     * check it themselves.
     */
    public void setMaxClients(long maxClients) {
        this.maxClients = maxClients;
    }

    public long getMaxStorageUnits() {
        return maxStorageUnits;
    }

    public void setMaxStorageUnits(long maxStorageUnits) {
        this.maxStorageUnits = maxStorageUnits;
    }

    /**
     * Has no Javadoc, unlike its setter. It behaves the same as the other plain getters.
     */
    public long getMaxConcurrentJobsPerClient() {
        return maxConcurrentJobsPerClient;
    }

    /**
     * Sets the max concurrent jobs per client.
     *
     * @param maxConcurrentJobsPerClient the new max concurrent jobs per client
     */
    public void setMaxConcurrentJobsPerClient(long maxConcurrentJobsPerClient) {
        this.maxConcurrentJobsPerClient = maxConcurrentJobsPerClient;
    }

    /**
     * Gets the max standalone drives.
     *
     * @return the max standalone drives
     */
    public long getMaxStandaloneDrives() {
        return maxStandaloneDrives;
    }

    /**
     * Sets the max standalone drives.
     *
     * @param maxStandaloneDrives the new max standalone drives
     */
    public void setMaxStandaloneDrives(long maxStandaloneDrives) {
        this.maxStandaloneDrives = maxStandaloneDrives;
    }

    /**
     * Gets the max drives.
     *
     * @return the max drives
     */
    public long getMaxDrives() {
        return maxDrives;
    }

    /**
     * Sets the max drives.
     *
     * @param maxDrives the new max drives
     */
    public void setMaxDrives(long maxDrives) {
        this.maxDrives = maxDrives;
    }

    /**
     * Gets the max multiplexing per drive.
     *
     * @return the max multiplexing per drive
     */
    public long getMaxMultiplexingPerDrive() {
        return maxMultiplexingPerDrive;
    }

    /**
     * Sets the max multiplexing per drive.
     *
     * @param maxMultiplexingPerDrive the new max multiplexing per drive
     */
    public void setMaxMultiplexingPerDrive(long maxMultiplexingPerDrive) {
        this.maxMultiplexingPerDrive = maxMultiplexingPerDrive;
    }

    /**
     * Gets the max jobs per client.
     *
     * @return the max jobs per client
     */
    public long getMaxJobsPerClient() {
        return maxJobsPerClient;
    }

    /**
     * Sets the max jobs per client.
     *
     * @param maxJobsPerClient the new max jobs per client
     */
    public void setMaxJobsPerClient(long maxJobsPerClient) {
        this.maxJobsPerClient = maxJobsPerClient;
    }

    /**
     * Gets the max robots per server.
     *
     * @return the max robots per server
     */
    public long getMaxRobotsPerServer() {
        return maxRobotsPerServer;
    }

    /**
     * Sets the max robots per server.
     *
     * @param maxRobotsPerServer the new max robots per server
     */
    public void setMaxRobotsPerServer(long maxRobotsPerServer) {
        this.maxRobotsPerServer = maxRobotsPerServer;
    }

    /**
     * Gets the max simultaneous copies.
     *
     * @return the max simultaneous copies
     */
    public long getMaxSimultaneousCopies() {
        return maxSimultaneousCopies;
    }

    /**
     * Sets the max simultaneous copies.
     *
     * @param maxSimultaneousCopies the new max simultaneous copies
     */
    public void setMaxSimultaneousCopies(long maxSimultaneousCopies) {
        this.maxSimultaneousCopies = maxSimultaneousCopies;
    }

    /**
     * Gets the software expiration.
     *
     * @return the software expiration
     */
    public long getSoftwareExpiration() {
        return softwareExpiration;
    }

    /**
     * Sets the software expiration.
     *
     * @param softwareExpiration the new software expiration
     */
    public void setSoftwareExpiration(long softwareExpiration) {
        this.softwareExpiration = softwareExpiration;
    }

    /**
     * Checks if is allow remote media servers.
     *
     * @return true, if is allow remote media servers
     */
    public boolean isAllowRemoteMediaServers() {
        return allowRemoteMediaServers;
    }

    /**
     * Sets the allow remote media servers.
     *
     * @param allowRemoteMediaServers the new allow remote media servers
     */
    public void setAllowRemoteMediaServers(boolean allowRemoteMediaServers) {
        this.allowRemoteMediaServers = allowRemoteMediaServers;
    }

    /**
     * Checks if is allow verify images.
     *
     * @return true, if is allow verify images
     */
    public boolean isAllowVerifyImages() {
        return allowVerifyImages;
    }

    /**
     * Sets the allow verify images.
     *
     * @param allowVerifyImages the new allow verify images
     */
    public void setAllowVerifyImages(boolean allowVerifyImages) {
        this.allowVerifyImages = allowVerifyImages;
    }

    /**
     * Checks if is allow duplicate images.
     *
     * @return true, if is allow duplicate images
     */
    public boolean isAllowDuplicateImages() {
        return allowDuplicateImages;
    }

    /**
     * Sets the allow duplicate images.
     *
     * @param allowDuplicateImages the new allow duplicate images
     */
    public void setAllowDuplicateImages(boolean allowDuplicateImages) {
        this.allowDuplicateImages = allowDuplicateImages;
    }

    /**
     * Checks if is allow import images.
     *
     * @return true, if is allow import images
     */
    public boolean isAllowImportImages() {
        return allowImportImages;
    }

    /**
     * Sets the allow import images.
     *
     * @param allowImportImages the new allow import images
     */
    public void setAllowImportImages(boolean allowImportImages) {
        this.allowImportImages = allowImportImages;
    }

    /**
     * Checks if is allow SSO.
     *
     * @return true, if is allow SSO.
     */
    public boolean isAllowSSO() {
        return allowSSO;
    }

    /**
     * Sets the allow SSO.
     *
     * @param allowSSO the new allow SSO.
     */
    public void setAllowSSO(boolean allowSSO) {
        this.allowSSO = allowSSO;
    }

    /**
     * Checks if is allow corefi.
     *
     * @return true, if is allow corefi
     */
    public boolean isAllowCoreFi() {
        return allowCoreFi;
    }

    /**
     * Sets the allow corefi.
     *
     * @param allowCoreFi the new allow corefi
     */
    public void setAllowCoreFi(boolean allowCoreFi) {
        this.allowCoreFi = allowCoreFi;
    }

    /**
     * Checks if is allow exchange.
     *
     * @return true, if is allow exchange
     */
    public boolean isAllowExchange() {
        return allowExchange;
    }

    /**
     * Sets the allow exchange.
     *
     * @param allowExchange the new allow exchange
     */
    public void setAllowExchange(boolean allowExchange) {
        this.allowExchange = allowExchange;
    }

    /**
     * Checks if is allow share point.
     *
     * @return true, if is allow share point
     */
    public boolean isAllowSharePoint() {
        return allowSharePoint;
    }

    /**
     * Sets the allow share point.
     *
     * @param allowSharePoint the new allow share point
     */
    public void setAllowSharePoint(boolean allowSharePoint) {
        this.allowSharePoint = allowSharePoint;
    }

    /**
     * Checks if is allow lotus notes.
     *
     * @return true, if is allow lotus notes
     */
    public boolean isAllowLotusNotes() {
        return allowLotusNotes;
    }

    /**
     * Sets the allow lotus notes.
     *
     * @param allowLotusNotes the new allow lotus notes
     */
    public void setAllowLotusNotes(boolean allowLotusNotes) {
        this.allowLotusNotes = allowLotusNotes;
    }

    /**
     * Checks if is allow vault.
     *
     * @return true, if is allow vault
     */
    public boolean isAllowVault() {
        return allowVault;
    }

    /**
     * Sets the allow vault.
     *
     * @param allowVault the new allow vault
     */
    public void setAllowVault(boolean allowVault) {
        this.allowVault = allowVault;
    }

    /**
     * Checks if is allow persistent frozen image.
     *
     * @return true, if is allow persistent frozen image
     */
    public boolean isAllowPersistentFrozenImage() {
        return allowPersistentFrozenImage;
    }

    /**
     * Sets the allow persistent frozen image.
     *
     * @param allowPersistentFrozenImage the new allow persistent frozen image
     */
    public void setAllowPersistentFrozenImage(boolean allowPersistentFrozenImage) {
        this.allowPersistentFrozenImage = allowPersistentFrozenImage;
    }

    /**
     * Checks if is allow NBAR.
     *
     * @return true, if is allow NBAR
     */
    public boolean isAllowNBAR() {
        return allowNBAR;
    }

    /**
     * Sets the allow NBAR.
     *
     * @param allowNBAR the new allow NBAR
     */
    public void setAllowNBAR(boolean allowNBAR) {
        this.allowNBAR = allowNBAR;
    }

    /**
     * Checks if is allow BMR.
     *
     * @return true, if is allow BMR
     */
    public boolean isAllowBMR() {
        return allowBMR;
    }

    /**
     * Sets the allow BMR.
     *
     * @param allowBMR the new allow BMR
     */
    public void setAllowBMR(boolean allowBMR) {
        this.allowBMR = allowBMR;
    }

    /**
     * Checks if is allow DQTS.
     *
     * @return true, if is allow DQTS
     */
    public boolean isAllowDQTS() {
        return allowDQTS;
    }

    /**
     * Sets the allow DQTS.
     *
     * @param allowDQTS the new allow DQTS
     */
    public void setAllowDQTS(boolean allowDQTS) {
        this.allowDQTS = allowDQTS;
    }

    /**
     * Checks if is allow per client snapshot.
     *
     * @return true, if is allow per client snapshot
     */
    public boolean isAllowPerClientSnapshot() {
        return allowPerClientSnapshot;
    }

    /**
     * Sets the allow per client snapshot.
     *
     * @param allowPerClientSnapshot the new allow per client snapshot
     */
    public void setAllowPerClientSnapshot(boolean allowPerClientSnapshot) {
        this.allowPerClientSnapshot = allowPerClientSnapshot;
    }

    /**
     * Checks if is allow disk staging.
     *
     * @return true, if is allow disk staging
     */
    public boolean isAllowDiskStaging() {
        return allowDiskStaging;
    }

    /**
     * Sets the allow disk staging.
     *
     * @param allowDiskStaging the new allow disk staging
     */
    public void setAllowDiskStaging(boolean allowDiskStaging) {
        this.allowDiskStaging = allowDiskStaging;
    }


    /**
     * Checks if is allow calendar schedules.
     *
     * @return true, if is allow calendar schedules
     */
    public boolean isAllowCalendarSchedules() {
        return allowCalendarSchedules;
    }

    /**
     * Sets the allow calendar schedules.
     *
     * @param allowCalendarSchedules the new allow calendar schedules
     */
    public void setAllowCalendarSchedules(boolean allowCalendarSchedules) {
        this.allowCalendarSchedules = allowCalendarSchedules;
    }

    /**
     * Checks if is allow inline cloning.
     *
     * @return true, if is allow inline cloning
     */
    public boolean isAllowInlineCloning() {
        return allowInlineCloning;
    }

    /**
     * Sets the allow inline cloning.
     *
     * @param allowInlineCloning the new allow inline cloning
     */
    public void setAllowInlineCloning(boolean allowInlineCloning) {
        this.allowInlineCloning = allowInlineCloning;
    }

    /**
     * Checks if is allow block level incrementals.
     *
     * @return true, if is allow block level incrementals
     */
    public boolean isAllowBlockLevelIncrementals() {
        return allowBlockLevelIncrementals;
    }

    /**
     * Sets the allow block level incrementals.
     *
     * @param allowBlockLevelIncrementals the new allow block level incrementals
     */
    public void setAllowBlockLevelIncrementals(boolean allowBlockLevelIncrementals) {
        this.allowBlockLevelIncrementals = allowBlockLevelIncrementals;
    }

    /**
     * Checks if is allow encryption.
     *
     * @return true, if is allow encryption
     */
    public boolean isAllowEncryption() {
        return allowEncryption;
    }

    /**
     * Sets the allow encryption.
     *
     * @param allowEncryption the new allow encryption
     */
    public void setAllowEncryption(boolean allowEncryption) {
        this.allowEncryption = allowEncryption;
    }

    /**
     * Checks if is allow flash backup.
     *
     * @return true, if is allow flash backup
     */
    public boolean isAllowFlashBackup() {
        return allowFlashBackup;
    }

    /**
     * Sets the allow flash backup.
     *
     * @param allowFlashBackup the new allow flash backup
     */
    public void setAllowFlashBackup(boolean allowFlashBackup) {
        this.allowFlashBackup = allowFlashBackup;
    }

    /**
     * Checks if is allow NDMP.
     *
     * @return true, if is allow NDMP
     */
    public boolean isAllowNDMP() {
        return allowNDMP;
    }

    /**
     * Sets the allow NDMP.
     *
     * @param allowNDMP the new allow NDMP
     */
    public void setAllowNDMP(boolean allowNDMP) {
        this.allowNDMP = allowNDMP;
    }

    /**
     * Checks if is allow split mirror.
     *
     * @return true, if is allow split mirror
     */
    public boolean isAllowSplitMirror() {
        return allowSplitMirror;
    }

    /**
     * Sets the allow split mirror.
     *
     * @param allowSplitMirror the new allow split mirror
     */
    public void setAllowSplitMirror(boolean allowSplitMirror) {
        this.allowSplitMirror = allowSplitMirror;
    }

    /**
     * Checks if is allow open storage STU.
     *
     * @return true, if is allow open storage STU
     */
    public boolean isAllowOpenStorageSTU() {
        return allowOpenStorageSTU;
    }

    /**
     * Sets the allow open storage STU.
     *
     * @param allowOpenStorageSTU the new allow open storage STU
     */
    public void setAllowOpenStorageSTU(boolean allowOpenStorageSTU) {
        this.allowOpenStorageSTU = allowOpenStorageSTU;
    }

    /**
     * Checks if is allow advanced disk.
     *
     * @return true, if is allow advanced disk
     */
    public boolean isAllowAdvancedDisk() {
        return allowAdvancedDisk;
    }

    /**
     * Sets the allow advanced disk.
     *
     * @param allowAdvancedDisk the new allow advanced disk
     */
    public void setAllowAdvancedDisk(boolean allowAdvancedDisk) {
        this.allowAdvancedDisk = allowAdvancedDisk;
    }

    /**
     * Checks if is allow pure disk stu.
     *
     * @return true, if is allow pure disk stu
     */
    public boolean isAllowPureDiskSTU() {
        return allowPureDiskSTU;
    }

    /**
     * Sets the allow pure disk STU.
     *
     * @param allowPureDiskSTU the new allow pure disk STU
     */
    public void setAllowPureDiskSTU(boolean allowPureDiskSTU) {
        this.allowPureDiskSTU = allowPureDiskSTU;
    }

    /**
     * Checks if is allow backup policy wizard.
     *
     * @return true, if is allow backup policy wizard
     */
    public boolean isAllowBackupPolicyWizard() {
        return allowBackupPolicyWizard;
    }

    /**
     * Sets the allow backup policy wizard.
     *
     * @param allowBackupPolicyWizard the new allow backup policy wizard
     */
    public void setAllowBackupPolicyWizard(boolean allowBackupPolicyWizard) {
        this.allowBackupPolicyWizard = allowBackupPolicyWizard;
    }

    /**
     * Checks if is allow san client.
     *
     * @return true, if is allow san client
     */
    public boolean isAllowSanClient() {
        return allowSanClient;
    }

    /**
     * Sets the allow san client.
     *
     * @param allowSanClient the new allow san client
     */
    public void setAllowSanClient(boolean allowSanClient) {
        this.allowSanClient = allowSanClient;
    }

    /**
     * Checks if is dc.
     *
     * @return true, if is dc
     */
    public boolean isDc() {
        return isDc;
    }

    /**
     * Sets the dc.
     *
     * @param isDc the new dc
     */
    public void setDc(boolean isDc) {
        this.isDc = isDc;
    }

    /**
     * Checks if is bs.
     *
     * @return true, if is bs
     */
    public boolean isBs() {
        return isBs;
    }

    /**
     * Sets the bs.
     *
     * @param isBs the new bs
     */
    public void setBs(boolean isBs) {
        this.isBs = isBs;
    }

    /**
     * Checks if is gdm.
     *
     * @return true, if is gdm
     */
    public boolean isGdm() {
        return isGdm;
    }

    /**
     * Sets the gdm.
     *
     * @param isGdm the new gdm
     */
    public void setGdm(boolean isGdm) {
        this.isGdm = isGdm;
    }

    /**
     * Checks if is allow enable accelerator.
     *
     * @return true, if is allow enable accelerator
     */
    public boolean isAllowEnableAccelerator() {
        return allowEnableAccelerator;
    }

    /**
     * Sets the allow enable accelerator.
     *
     * @param allowEnableAccelerator the new allow enable accelerator
     */
    public void setAllowEnableAccelerator(boolean allowEnableAccelerator) {
        this.allowEnableAccelerator = allowEnableAccelerator;
    }

    /**
     * Checks if is ignore client direct.
     * @return true, if is ignore client direct
     */
    public boolean isIgnoreClientDirect() {
        return isIgnoreClientDirect;
    }

    /**
     * Sets the ignore client direct
     * @param ignoreClientDirect the new ignore client direct
     */
    public void setIgnoreClientDirect(boolean ignoreClientDirect) {
        // The parameter name differs from the field name, so the assignment needs no "this."
        // qualifier.
        isIgnoreClientDirect = ignoreClientDirect;
    }

    /**
     * Lists every field in declaration order, which makes a logged instance show the full rule
     * set. The text starts with "GlobalRules{" rather than the class name.
     */
    @Override
    public String toString() {
        // The first field name follows a ", " separator straight after the opening brace.
        return "GlobalRules{" +
                ", maxClients=" + maxClients +
                ", maxStorageUnits=" + maxStorageUnits +
                ", maxConcurrentJobsPerClient=" + maxConcurrentJobsPerClient +
                ", maxStandaloneDrives=" + maxStandaloneDrives +
                ", maxDrives=" + maxDrives +
                ", maxMultiplexingPerDrive=" + maxMultiplexingPerDrive +
                ", maxJobsPerClient=" + maxJobsPerClient +
                ", maxRobotsPerServer=" + maxRobotsPerServer +
                ", maxSimultaneousCopies=" + maxSimultaneousCopies +
                ", softwareExpiration=" + softwareExpiration +
                ", allowRemoteMediaServers=" + allowRemoteMediaServers +
                ", allowVerifyImages=" + allowVerifyImages +
                ", allowDuplicateImages=" + allowDuplicateImages +
                ", allowImportImages=" + allowImportImages +
                ", allowSSO=" + allowSSO +
                ", allowCoreFi=" + allowCoreFi +
                ", allowExchange=" + allowExchange +
                ", allowSharePoint=" + allowSharePoint +
                ", allowLotusNotes=" + allowLotusNotes +
                ", allowVault=" + allowVault +
                ", allowPersistentFrozenImage=" + allowPersistentFrozenImage +
                ", allowNBAR=" + allowNBAR +
                ", allowBMR=" + allowBMR +
                ", allowDQTS=" + allowDQTS +
                ", allowPerClientSnapshot=" + allowPerClientSnapshot +
                ", allowDiskStaging=" + allowDiskStaging +
                ", allowCalendarSchedules=" + allowCalendarSchedules +
                ", allowInlineCloning=" + allowInlineCloning +
                ", allowBlockLevelIncrementals=" + allowBlockLevelIncrementals +
                ", allowEncryption=" + allowEncryption +
                ", allowFlashBackup=" + allowFlashBackup +
                ", allowNDMP=" + allowNDMP +
                ", allowSplitMirror=" + allowSplitMirror +
                ", allowOpenStorageSTU=" + allowOpenStorageSTU +
                ", allowAdvancedDisk=" + allowAdvancedDisk +
                ", allowPureDiskSTU=" + allowPureDiskSTU +
                ", allowBackupPolicyWizard=" + allowBackupPolicyWizard +
                ", allowSanClient=" + allowSanClient +
                ", allowGettingStartedWizard=" + allowGettingStartedWizard +
                ", allowDataCenterGettingStartedWizard=" + allowDataCenterGettingStartedWizard +
                ", allowConfigureDeviceWizard=" + allowConfigureDeviceWizard +
                ", allowDataCenterDeviceWizard=" + allowDataCenterDeviceWizard +
                ", allowMediaWizard=" + allowMediaWizard +
                ", allowTroubleshootingWizard=" + allowTroubleshootingWizard +
                ", allowCatalogBackupWizard=" + allowCatalogBackupWizard +
                ", allowMultihostedDriveWizard=" + allowMultihostedDriveWizard +
                ", isDc=" + isDc +
                ", isBs=" + isBs +
                ", isGdm=" + isGdm +
                ", allowEnableAccelerator=" + allowEnableAccelerator +
                ", isIgnoreClientDirect=" + isIgnoreClientDirect +
                '}';
    }

    /**
     * Value equality across all fields. This matches hashCode, which hashes the same set of
     * fields.
     */
    @Override
    public boolean equals(Object o) {
        // Returning early on the same reference skips the field-by-field comparison.
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain GlobalRulesDto. This keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The cast cannot fail, because the class check above has already passed.
        GlobalRulesDto that = (GlobalRulesDto) o;
        // All fields are primitives, so == compares values directly and no null handling is
        // needed. Any field left out here must also be left out of hashCode, or equal objects
        // could hash differently.
        return maxClients == that.maxClients
                && maxStorageUnits == that.maxStorageUnits
                && maxConcurrentJobsPerClient == that.maxConcurrentJobsPerClient
                && maxStandaloneDrives == that.maxStandaloneDrives
                && maxDrives == that.maxDrives
                && maxMultiplexingPerDrive == that.maxMultiplexingPerDrive
                && maxJobsPerClient == that.maxJobsPerClient
                && maxRobotsPerServer == that.maxRobotsPerServer
                && maxSimultaneousCopies == that.maxSimultaneousCopies
                && softwareExpiration == that.softwareExpiration
                && allowRemoteMediaServers == that.allowRemoteMediaServers
                && allowVerifyImages == that.allowVerifyImages
                && allowDuplicateImages == that.allowDuplicateImages
                && allowImportImages == that.allowImportImages
                && allowSSO == that.allowSSO
                && allowCoreFi == that.allowCoreFi
                && allowExchange == that.allowExchange
                && allowSharePoint == that.allowSharePoint
                && allowLotusNotes == that.allowLotusNotes
                && allowVault == that.allowVault
                && allowPersistentFrozenImage == that.allowPersistentFrozenImage
                && allowNBAR == that.allowNBAR
                && allowBMR == that.allowBMR
                && allowDQTS == that.allowDQTS
                && allowPerClientSnapshot == that.allowPerClientSnapshot
                && allowDiskStaging == that.allowDiskStaging
                && allowCalendarSchedules == that.allowCalendarSchedules
                && allowInlineCloning == that.allowInlineCloning
                && allowBlockLevelIncrementals == that.allowBlockLevelIncrementals
                && allowEncryption == that.allowEncryption
                && allowFlashBackup == that.allowFlashBackup
                && allowNDMP == that.allowNDMP
                && allowSplitMirror == that.allowSplitMirror
                && allowOpenStorageSTU == that.allowOpenStorageSTU
                && allowAdvancedDisk == that.allowAdvancedDisk
                && allowPureDiskSTU == that.allowPureDiskSTU
                && allowBackupPolicyWizard == that.allowBackupPolicyWizard
                && allowSanClient == that.allowSanClient
                && allowGettingStartedWizard == that.allowGettingStartedWizard
                && allowDataCenterGettingStartedWizard == that.allowDataCenterGettingStartedWizard
                && allowConfigureDeviceWizard == that.allowConfigureDeviceWizard
                && allowDataCenterDeviceWizard == that.allowDataCenterDeviceWizard
                && allowMediaWizard == that.allowMediaWizard
                && allowTroubleshootingWizard == that.allowTroubleshootingWizard
                && allowCatalogBackupWizard == that.allowCatalogBackupWizard
                && allowMultihostedDriveWizard == that.allowMultihostedDriveWizard
                && isDc == that.isDc
                && isBs == that.isBs
                && isGdm == that.isGdm
                && allowEnableAccelerator == that.allowEnableAccelerator
                && isIgnoreClientDirect == that.isIgnoreClientDirect;
    }

    /**
     * Must use exactly the fields compared in equals. Removing a field from one method but not the
     * other would break hash-based collections.
     */
    @Override
    public int hashCode() {
        // Objects.hash boxes each primitive into a varargs array on every call. The hash is
        // recomputed each time, because the object is mutable and a change to any setter changes
        // the result.
        return Objects.hash(maxClients, maxStorageUnits, maxConcurrentJobsPerClient,
                maxStandaloneDrives, maxDrives, maxMultiplexingPerDrive, maxJobsPerClient, maxRobotsPerServer,
                maxSimultaneousCopies, softwareExpiration, allowRemoteMediaServers,
                allowVerifyImages, allowDuplicateImages, allowImportImages, allowSSO, allowCoreFi, allowExchange,
                allowSharePoint, allowLotusNotes, allowVault, allowPersistentFrozenImage, allowNBAR, allowBMR,
                allowDQTS, allowPerClientSnapshot, allowDiskStaging, allowCalendarSchedules, allowInlineCloning,
                allowBlockLevelIncrementals, allowEncryption, allowFlashBackup, allowNDMP, allowSplitMirror,
                allowOpenStorageSTU, allowAdvancedDisk, allowPureDiskSTU, allowBackupPolicyWizard, allowSanClient,
                allowGettingStartedWizard, allowDataCenterGettingStartedWizard, allowConfigureDeviceWizard,
                allowDataCenterDeviceWizard, allowMediaWizard, allowTroubleshootingWizard, allowCatalogBackupWizard,
                allowMultihostedDriveWizard, isDc, isBs, isGdm, allowEnableAccelerator, isIgnoreClientDirect);
    }
}
