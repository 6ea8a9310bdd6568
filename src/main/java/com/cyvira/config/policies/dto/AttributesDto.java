package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.sloengine.beans.policy.CloudAdvancedOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

/**
 * Nulls are written too, so every attribute appears in the output even when unset. Fields are
 * emitted in alphabetical order regardless of declaration order. Serializing requires a filter
 * registered under the id "policyFilter"; without one, Jackson fails to serialize.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonFilter("policyFilter")
@JsonPropertyOrder(alphabetic = true)
public class AttributesDto {

    @JsonProperty("active")
    @JsonPropertyDescription("Flag reflecting if the policy is active or disabled.")
    private Boolean active;
    @JsonProperty("alternateClientHostname")
    @JsonPropertyDescription("If performing off-host backups with an alternate client, the name of the alternate client (or a supported directive, such as MEDIA_SERVER).")
    private String alternateClientHostname;
    @JsonProperty("applicationConsistent")
    @JsonPropertyDescription("Indicates whether application consistent (quiesced) backups are enabled.")
    private Boolean applicationConsistent;

    @JsonProperty("applicationDiscovery")
    @JsonPropertyDescription("Indicates whether VMware Intelligent policy is selected.")
    private Boolean applicationDiscovery;
    /**
     * Starts as null rather than an empty list. Because of Include.ALWAYS, an unset list is
     * written as null, not as [].
     */
    @JsonProperty("applicationProtection")
    @JsonPropertyDescription("Application protection options.")
    private List<ApplicationProtection> applicationProtection = null;
    @JsonProperty("autoManagedLabel")
    @JsonPropertyDescription("The label for automatically managed policy.")
    private String autoManagedLabel;

    /**
     * 0 (or null) means the policy is not auto-managed; 1 means a protection plan manages it.
     */
    @JsonProperty("autoManagedType")
    @JsonPropertyDescription("If non-zero, the policy is automatically managed. A value of 1 means managed by protection plan.")
    private Integer autoManagedType;

    @JsonProperty("archivedRedoLogOptions")
    @JsonPropertyDescription("A collection of optional specifications related to archived redo logs. Not used with the 'Clients for use with scripts or templates' client selection type.")
    private ArchivedRedoLogOptions archivedRedoLogOptions;
    @JsonProperty("backupFileNameFormatOverrides")
    @JsonPropertyDescription("Optional overrides to the default formats for the various backup file names. Ensure that the format specified for all RMAN backup piece names ends with _%t to guarantee that each backup piece has a unique name in the catalog.")
    private BackupFileNameFormatOverrides backupFileNameFormatOverrides;
    @JsonProperty("backupHost")
    @JsonPropertyDescription("The hostname of a CyviRa client that performs backups on behalf of the virtual machines.")
    private String backupHost;
    @JsonProperty("backupHostPool")
    @JsonPropertyDescription("The name of the backup host pool to be used during off-host backups.")
    private String backupHostPool;
    @JsonProperty("backupSelectionType")
    @JsonPropertyDescription("The backup selection type within Oracle that the selections belong to.")
    private BackupSelectionType backupSelectionType;
    @JsonProperty("backupSetIdentifier")
    @JsonPropertyDescription("A user-specified tag name for a backup set, proxy copy, data file copy, or control file copy. Maps to the Oracle property TAG. Not used with the 'Clients for use with scripts or templates' client selection type.")
    private String backupSetIdentifier;

    @JsonProperty("snapshotFreeBackupInfo")
    @JsonPropertyDescription("Specifies the attributes to perform snasphot free backup.")
    private SnapshotFreeBackupInfoDto snapshotFreeBackupInfo;

    @JsonProperty("blockIncremental")
    @JsonPropertyDescription("Flag reflecting whether the policy performs block level incremental backups.")
    private Boolean blockIncremental;
    @JsonProperty("checkpointIntervalMinutes")
    @JsonPropertyDescription("The number of minutes between each checkpoint.")
    private Integer checkpointIntervalMinutes;
    @JsonProperty("clientCompress")
    @JsonPropertyDescription("Flag reflecting if the backup is compressed.")
    private Boolean clientCompress;
    @JsonProperty("clientEncrypt")
    @JsonPropertyDescription("Flag reflecting if the backup is encrypted.")
    private Boolean clientEncrypt;
    @JsonProperty("clientType")
    @JsonPropertyDescription("The type of elements targeted for backup under this policy.")
    private ClientType clientType;

    @JsonProperty("cloudProvider")
    @JsonPropertyDescription("A attribute for determining the Cloud Provider")
    private String cloudProvider;

    @JsonProperty("cloudProviderAttributes")
    @JsonPropertyDescription("A attribute for determining the Cloud Provider type")
    private CloudProviderAttributes cloudProviderAttributes;

    @JsonProperty("cloudAdvancedOptions")
    @JsonPropertyDescription("A attribute for determining the Cloud advanced options")
    private CloudAdvancedOptions cloudAdvancedOptions;

    @JsonProperty("kubernetesAdvancedOptions")
    @JsonPropertyDescription("A attribute for determining the Kubernetes advanced options")
    private KubernetesAdvancedOptions kubernetesAdvancedOptions;

    @JsonProperty("collectBareMetalRestoreInfo")
    @JsonPropertyDescription("Collect disaster recovery information for Bare Metal Restore (MS-Windows and Standard).")
    private Boolean collectBareMetalRestoreInfo;
    @JsonProperty("collectTrueImageRestoreInfo")
    @JsonPropertyDescription("Specifies whether the policy collects the information necessary to perform a true image restore.")
    private CollectTrueImageRestoreInfo collectTrueImageRestoreInfo;
    @JsonProperty("crossMountPoints")
    @JsonPropertyDescription("Flag that controls whether CyviRa crosses file system boundaries to back up files and directories in the selected path.")
    private Boolean crossMountPoints;
    @JsonProperty("databaseBackupShareOptions")
    @JsonPropertyDescription("For the 'Database Backup Shares' backup selection scope type, a collection of optional specifications for the point when backup sets and backup copies are automatically deleted from the appliance share.")
    private DatabaseBackupShareOptions databaseBackupShareOptions;
    @JsonProperty("databaseOptions")
    @JsonPropertyDescription("A collection of tuning parameters that can improve the performance of MS-SQL-Server backups. Not used with the 'Clients for use with batch files' client selection type.")
    private DatabaseOptions databaseOptions;
    @JsonProperty("dataClassification")
    @JsonPropertyDescription("An optional classification tag. CyviRa comes with Bronze, Silver, Gold, and Platinum tags defined, but these values can be customized.")
    private String dataClassification;
    @JsonProperty("datafileCopyTag")
    @JsonPropertyDescription("For the 'Whole Database - Datafile Copy Share' backup selection scope type, a user-specified tag name associated with data files that are located on the appliance.")
    private String datafileCopyTag;
    @JsonProperty("dataGuardOption")
    @JsonPropertyDescription("Setting for Oracle Data Guard when doing a backup.")
    private DataGuardOption dataGuardOption;
    @JsonProperty("dataMoverMachine")
    @JsonPropertyDescription("For off-host backups using Data Mover, this reflects the Data Mover type.")
    private DataMoverMachine dataMoverMachine;
    @JsonProperty("deploymentCertSource")
    @JsonPropertyDescription("Certificate source.")
    private String deploymentCertSource;
    @JsonProperty("deploymentInstallable")
    @JsonPropertyDescription("Name of the package to install.")
    private String deploymentInstallable;
    @JsonProperty("deploymentLimitJobs")
    @JsonPropertyDescription("Limit the number of client jobs for a specified deployment policy.")
    private Integer deploymentLimitJobs;
    @JsonProperty("deploymentMasterServer")
    @JsonPropertyDescription("Name of the master server.")
    private String deploymentMasterServer;
    @JsonProperty("deploymentMediaServer")
    @JsonPropertyDescription("Name of the media server.")
    private String deploymentMediaServer;
    @JsonProperty("deploymentOptions")
    @JsonPropertyDescription("Items to include or exclude from upgrade or initial install.")
    private String deploymentOptions;
    @JsonProperty("deploymentUnixStageLoc")
    @JsonPropertyDescription("Alternate Unix stage location.")
    private String deploymentUnixStageLoc;
    @JsonProperty("deploymentUseExistingCerts")
    @JsonPropertyDescription("Use existing certificates.")
    private Boolean deploymentUseExistingCerts;
    @JsonProperty("deploymentWinStageLoc")
    @JsonPropertyDescription("Alternate Windows stage location.")
    private String deploymentWinStageLoc;
    @JsonProperty("disableClientSideDeduplication")
    @JsonPropertyDescription("Flag reflecting if client side deduplication is disabled.")
    private Boolean disableClientSideDeduplication;
    @JsonProperty("discoveryLifetime")
    @JsonPropertyDescription("The number of seconds to honor the original query results. After this interval, the query will be performed again to account for changes to the virtual machine environment. Applicable only if virtual machines are being selected via a query.")
    private Long discoveryLifetime;
    @JsonProperty("dynamicMultiStreaming")
    @JsonPropertyDescription("Indicates if dynamic multi streaming is enabled.")
    private Boolean dynamicMultiStreaming;

    @JsonProperty("effectiveDateUTC")
    @JsonPropertyDescription("The date and time the policy goes into effect, in UTC format.")
    private String effectiveDateUTC;

    @JsonProperty("granularRecovery")
    @JsonPropertyDescription("Enable recovery of individual objects that reside within a backup image, applicable only for MS Exchange, SharePoint, Windows Active Directory backup.")
    private Boolean granularRecovery;

    @JsonProperty("exchangeDatabaseBackupSource")
    @JsonPropertyDescription("Backup source for an Exchange Database Availability Group.")
    private ExchangeDatabaseBackupSource exchangeDatabaseBackupSource;
    /**
     * Starts as null rather than an empty list, so an unset list is written as null.
     */
    @JsonProperty("exchangeServerList")
    @JsonPropertyDescription("Preferred server list for an Exchange Database Availability Group.")
    private List<String> exchangeServerList = null;
    @JsonProperty("followNFSMounts")
    @JsonPropertyDescription("Flag reflecting whether CyviRa will back up or archive any Network File System (NFS) mounts that are named in the backup selection list, or by the user in the case of a user backup or archive.")
    private Boolean followNFSMounts;
    @JsonProperty("hypervServer")
    @JsonPropertyDescription("For a Hyper-V policy, this field specifies the Hyper-V server on which the virtual machine client(s) are hosted.")
    private String hypervServer;
    @JsonProperty("individualFileRestore")
    @JsonPropertyDescription("Indicates the individual file restore.")
    private Boolean individualFileRestore;
    /**
     * 0 means unlimited, so a limit check has to treat 0 as "no cap", not as "no jobs allowed".
     */
    @JsonProperty("jobLimit")
    @JsonPropertyDescription("The maximum number of jobs originating from this policy that can be running concurrently at any given time.  If 0, no maximum is enforced.")
    private Integer jobLimit;

    @JsonProperty("defaultJobLimit")
    @JsonPropertyDescription("The default value for jobLimt.")
    private Integer defaultJobLimit;

    @JsonProperty("keyword")
    @JsonPropertyDescription("An optional keyword phrase.")
    private String keyword;

    @JsonProperty("maxFilesInBatch")
    @JsonPropertyDescription("Maximum number of files in a batch for dynamic multi streaming.")
    private Integer maxFilesInBatch;

    @JsonProperty("maximumLimits")
    @JsonPropertyDescription("A collection of optional I/O and backup set limits. A value of 0 indicates that the limit is not enabled. Not used with the 'Clients for use with scripts or templates' client selection type.")
    private MaximumLimits maximumLimits;

    @JsonProperty("maxStreamsPerVolume")
    @JsonPropertyDescription("Maximum number of streams per volume for dynamic multi streaming.")
    private Integer maxStreamsPerVolume;

    @JsonProperty("mediaOwner")
    @JsonPropertyDescription("The media server or group that owns the media.")
    private String mediaOwner;

    @JsonProperty("offhostBackup")
    @JsonPropertyDescription("Flag reflecting if we perform off-host backup.")
    private Boolean offhostBackup;

    @JsonProperty("offlineDatabaseBackup")
    @JsonPropertyDescription("If enabled, the Oracle database is shut down and put into the mount state. Not used with the 'Clients for use with scripts or templates' client selection type.")
    private Boolean offlineDatabaseBackup;

    @JsonProperty("optimizedBackup")
    @JsonPropertyDescription("Enable optimized backups of optimized files on Windows deduplicated file systems.")
    private Boolean optimizedBackup;

    @JsonProperty("parallelStreams")
    @JsonPropertyDescription("The number of parallel backup streams that can be used in a backup operation. Not used with the 'Clients for use with scripts or templates' client selection type.")
    private Integer parallelStreams;
    @JsonProperty("priority")
    @JsonPropertyDescription("The priority of jobs associated with this policy.  The higher the number, the higher the priority (relative to other CyviRa jobs).")
    @Min(0)
    @Max(99999)
    private Integer priority;
    @JsonProperty("readOnlyTablespaceOptions")
    @JsonPropertyDescription("If specified, overrides the default Oracle read-only tablespace options. Not used with the 'Clients for use with scripts or templates' client selection type.")
    private ReadOnlyTablespaceOptions readOnlyTablespaceOptions;
    @JsonProperty("retainSnapshot")
    @JsonPropertyDescription("Flag reflecting if we retain the snapshot for instant recovery or SLP management.  Only applicable if snapshot backups are enabled.")
    private Boolean retainSnapshot;
    @JsonProperty("skipOfflineDatafiles")
    @JsonPropertyDescription("If enabled, offline data files will be skipped during the backup. Not used with the 'Clients for use with scripts or templates' client selection type.")
    private Boolean skipOfflineDatafiles;
    @JsonProperty("snapshotMethod")
    @JsonPropertyDescription("The snapshot method.")
    private String snapshotMethod;
    @JsonProperty("snapshotMethodArgs")
    @JsonPropertyDescription("Arguments for snapshot method.")
    private String snapshotMethodArgs;

    @JsonProperty("snapshotMethodArgsDefaultRHV")
    @JsonPropertyDescription("Default snapshot method arguments for RHV.")
    private String snapshotMethodArgsDefaultRHV;

    @JsonProperty("snapshotMethodArgsDefaultNutanix")
    @JsonPropertyDescription("Default snapshot method arguments for Nutanix.")
    private String snapshotMethodArgsDefaultNutanix;

    @JsonProperty("secondarySnapshotMethodArgs")
    @JsonPropertyDescription("Secondary snapshot method arguments.")
    private String secondarySnapshotMethodArgs;
    @JsonProperty("snapshotBackup")
    @JsonPropertyDescription("Flag reflecting whether or not this is a snapshot backup (frozen image).")
    private Boolean snapshotBackup;
    @JsonProperty("storage")
    @JsonPropertyDescription("The name of the storage unit associated with the policy.")
    private String storage;
    @JsonProperty("storageIsSLP")
    @JsonPropertyDescription("Flag reflecting if the storage unit is an SLP.")
    private Boolean storageIsSLP;
    @JsonProperty("transactionLogOptions")
    @JsonPropertyDescription("A collection of tuning parameters that can improve the performance of MS-SQL-Server backups. Not used with the 'Clients for use with batch files' client selection type.")
    private TransactionLogOptions transactionLogOptions;

    @JsonProperty("unixEcaCertPath")
    @JsonPropertyDescription("Unix certicate path.")
    private String unixEcaCertPath;

    @JsonProperty("unixEcaCrlCheckLevel")
    @JsonPropertyDescription("Unix Crl check level.")
    private String unixEcaCrlCheckLevel;

    @JsonProperty("unixEcaCrlPath")
    @JsonPropertyDescription("Unix crl path.")
    private String unixEcaCrlPath;

    @JsonProperty("unixEcaKeyPassphrasefile")
    @JsonPropertyDescription("Unix key passphrasefile.")
    private String unixEcaKeyPassphrasefile;

    @JsonProperty("unixEcaPrivateKeyPath")
    @JsonPropertyDescription("Unix private key path.")
    private String unixEcaPrivateKeyPath;

    @JsonProperty("unixEcaTrustStorePath")
    @JsonPropertyDescription("Unix trust store path.")
    private String unixEcaTrustStorePath;

    @JsonProperty("useAccelerator")
    @JsonPropertyDescription("Flag reflecting if Accelerator is used.")
    private Boolean useAccelerator;
    @JsonProperty("useBackupHostPool")
    @JsonPropertyDescription("Indicates if backup host pool is being used for off-host backup.")
    private Boolean useBackupHostPool;
    @JsonProperty("useMultipleDataStreams")
    @JsonPropertyDescription("Indicates whether multiple streams are used in backup.")
    private Boolean useMultipleDataStreams;
    @JsonProperty("useReplicationDirector")
    @JsonPropertyDescription("Flag reflecting if CyviRa replication director should be used to manage hardware snapshots.")
    private Boolean useReplicationDirector;
    @JsonProperty("useVirtualMachine")
    @JsonPropertyDescription("Type of virtual machine used by the policy.")
    private Integer useVirtualMachine;
    @JsonProperty("volumePool")
    @JsonPropertyDescription("The volume pool associated with the policy.")
    private String volumePool;
    @JsonProperty("winEcaCertPath")
    @JsonPropertyDescription("Windows certicate path.")
    private String winEcaCertPath;
    @JsonProperty("winEcaCertStore")
    @JsonPropertyDescription("Windows certificate store path.")
    private String winEcaCertStore;

    @JsonProperty("winEcaCrlCheckLevel")
    @JsonPropertyDescription("Windows Crl check level.")
    private String winEcaCrlCheckLevel;

    @JsonProperty("winEcaCrlPath")
    @JsonPropertyDescription("Windows crl path.")
    private String winEcaCrlPath;

    @JsonProperty("winEcaKeyPassphrasefile")
    @JsonPropertyDescription("Windows key passphrasefile.")
    private String winEcaKeyPassphrasefile;

    @JsonProperty("winEcaPrivateKeyPath")
    @JsonPropertyDescription("Windows private key path.")
    private String winEcaPrivateKeyPath;

    @JsonProperty("winEcaTrustStorePath")
    @JsonPropertyDescription("Windows trust store path.")
    private String winEcaTrustStorePath;

    @JsonProperty("useVendorChangeTracking")
    @JsonPropertyDescription("Indicates if Use Vendor Change Tracking is enabled.")
    private Boolean useVendorChangeTracking;

    @JsonProperty("volumeAccessProtocol")
    @JsonPropertyDescription("Indicates the type of volumes to be backed up")
    private Integer volumeAccessProtocol;

    /**
     * Flag reflecting if the policy is active or disabled.
     * 
     */
    @JsonProperty("active")
    public Boolean getActive() {
        return active;
    }

    /**
     * Flag reflecting if the policy is active or disabled.
     * 
     */
    @JsonProperty("active")
    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * If performing off-host backups with an alternate client, the name of the alternate client (or a supported directive, such as MEDIA_SERVER).
     * 
     */
    @JsonProperty("alternateClientHostname")
    public String getAlternateClientHostname() {
        return alternateClientHostname;
    }

    /**
     * If performing off-host backups with an alternate client, the name of the alternate client (or a supported directive, such as MEDIA_SERVER).
     * 
     */
    @JsonProperty("alternateClientHostname")
    public void setAlternateClientHostname(String alternateClientHostname) {
        this.alternateClientHostname = alternateClientHostname;
    }

    /**
     * Indicates whether application consistent (quiesced) backups are enabled.
     * 
     */
    @JsonProperty("applicationConsistent")
    public Boolean getApplicationConsistent() {
        return applicationConsistent;
    }

    /**
     * Indicates whether application consistent (quiesced) backups are enabled.
     * 
     */
    @JsonProperty("applicationConsistent")
    public void setApplicationConsistent(Boolean applicationConsistent) {
        this.applicationConsistent = applicationConsistent;
    }

    /**
     * Indicates whether VMware Intelligent policy is selected.
     * 
     */
    @JsonProperty("applicationDiscovery")
    public Boolean getApplicationDiscovery() {
        return applicationDiscovery;
    }

    /**
     * Indicates whether VMware Intelligent policy is selected.
     * 
     */
    @JsonProperty("applicationDiscovery")
    public void setApplicationDiscovery(Boolean applicationDiscovery) {
        this.applicationDiscovery = applicationDiscovery;
    }

    /**
     * Application protection options.
     * 
     */
    @JsonProperty("applicationProtection")
    public List<ApplicationProtection> getApplicationProtection() {
        return applicationProtection;
    }

    /**
     * Application protection options.
     * 
     */
    @JsonProperty("applicationProtection")
    public void setApplicationProtection(List<ApplicationProtection> applicationProtection) {
        this.applicationProtection = applicationProtection;
    }

    /**
     * A collection of optional specifications related to archived redo logs. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("archivedRedoLogOptions")
    public ArchivedRedoLogOptions getArchivedRedoLogOptions() {
        return archivedRedoLogOptions;
    }

    /**
     * A collection of optional specifications related to archived redo logs. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("archivedRedoLogOptions")
    public void setArchivedRedoLogOptions(ArchivedRedoLogOptions archivedRedoLogOptions) {
        this.archivedRedoLogOptions = archivedRedoLogOptions;
    }

    /**
     * Optional overrides to the default formats for the various backup file names. Ensure that the format specified for all RMAN backup piece names ends with _%t to guarantee that each backup piece has a unique name in the catalog.
     * 
     */
    @JsonProperty("backupFileNameFormatOverrides")
    public BackupFileNameFormatOverrides getBackupFileNameFormatOverrides() {
        return backupFileNameFormatOverrides;
    }

    /**
     * Optional overrides to the default formats for the various backup file names. Ensure that the format specified for all RMAN backup piece names ends with _%t to guarantee that each backup piece has a unique name in the catalog.
     * 
     */
    @JsonProperty("backupFileNameFormatOverrides")
    public void setBackupFileNameFormatOverrides(BackupFileNameFormatOverrides backupFileNameFormatOverrides) {
        this.backupFileNameFormatOverrides = backupFileNameFormatOverrides;
    }

    /**
     * The hostname of a CyviRa client that performs backups on behalf of the virtual machines.
     * 
     */
    @JsonProperty("backupHost")
    public String getBackupHost() {
        return backupHost;
    }

    /**
     * The hostname of a CyviRa client that performs backups on behalf of the virtual machines.
     * 
     */
    @JsonProperty("backupHost")
    public void setBackupHost(String backupHost) {
        this.backupHost = backupHost;
    }

    /**
     * The name of the backup host pool to be used during off-host backups.
     * 
     */
    @JsonProperty("backupHostPool")
    public String getBackupHostPool() {
        return backupHostPool;
    }

    /**
     * The name of the backup host pool to be used during off-host backups.
     * 
     */
    @JsonProperty("backupHostPool")
    public void setBackupHostPool(String backupHostPool) {
        this.backupHostPool = backupHostPool;
    }

    /**
     * The backup selection type within Oracle that the selections belong to.
     * 
     */
    @JsonProperty("backupSelectionType")
    public BackupSelectionType getBackupSelectionType() {
        return backupSelectionType;
    }

    /**
     * The backup selection type within Oracle that the selections belong to.
     * 
     */
    @JsonProperty("backupSelectionType")
    public void setBackupSelectionType(BackupSelectionType backupSelectionType) {
        this.backupSelectionType = backupSelectionType;
    }

    /**
     * A user-specified tag name for a backup set, proxy copy, data file copy, or control file copy. Maps to the Oracle property TAG. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("backupSetIdentifier")
    public String getBackupSetIdentifier() {
        return backupSetIdentifier;
    }

    /**
     * A user-specified tag name for a backup set, proxy copy, data file copy, or control file copy. Maps to the Oracle property TAG. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("backupSetIdentifier")
    public void setBackupSetIdentifier(String backupSetIdentifier) {
        this.backupSetIdentifier = backupSetIdentifier;
    }

    /**
     * Flag reflecting whether the policy performs block level incremental backups.
     * 
     */
    @JsonProperty("blockIncremental")
    public Boolean getBlockIncremental() {
        return blockIncremental;
    }

    /**
     * Flag reflecting whether the policy performs block level incremental backups.
     * 
     */
    @JsonProperty("blockIncremental")
    public void setBlockIncremental(Boolean blockIncremental) {
        this.blockIncremental = blockIncremental;
    }

    /**
     * The number of minutes between each checkpoint.
     * 
     */
    @JsonProperty("checkpointIntervalMinutes")
    public Integer getCheckpointIntervalMinutes() {
        return checkpointIntervalMinutes;
    }

    /**
     * The number of minutes between each checkpoint.
     * 
     */
    @JsonProperty("checkpointIntervalMinutes")
    public void setCheckpointIntervalMinutes(Integer checkpointIntervalMinutes) {
        this.checkpointIntervalMinutes = checkpointIntervalMinutes;
    }

    /**
     * Flag reflecting if the backup is compressed.
     * 
     */
    @JsonProperty("clientCompress")
    public Boolean getClientCompress() {
        return clientCompress;
    }

    /**
     * Flag reflecting if the backup is compressed.
     * 
     */
    @JsonProperty("clientCompress")
    public void setClientCompress(Boolean clientCompress) {
        this.clientCompress = clientCompress;
    }

    /**
     * Flag reflecting if the backup is encrypted.
     * 
     */
    @JsonProperty("clientEncrypt")
    public Boolean getClientEncrypt() {
        return clientEncrypt;
    }

    /**
     * Flag reflecting if the backup is encrypted.
     * 
     */
    @JsonProperty("clientEncrypt")
    public void setClientEncrypt(Boolean clientEncrypt) {
        this.clientEncrypt = clientEncrypt;
    }

    /**
     * The type of elements targeted for backup under this policy.
     * 
     */
    @JsonProperty("clientType")
    public ClientType getClientType() {
        return clientType;
    }

    /**
     * The type of elements targeted for backup under this policy.
     * 
     */
    @JsonProperty("clientType")
    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    /**
     * A attribute for determining the Cloud Provider
     * 
     */
    @JsonProperty("cloudProvider")
    public String getCloudProvider() {
        return cloudProvider;
    }

    /**
     * A attribute for determining the Cloud Provider
     * 
     */
    @JsonProperty("cloudProvider")
    public void setCloudProvider(String cloudProvider) {
        this.cloudProvider = cloudProvider;
    }

    @JsonProperty("cloudProviderAttributes")
    public CloudProviderAttributes getCloudProviderAttributes() {
        return cloudProviderAttributes;
    }

    @JsonProperty("cloudProviderAttributes")
    public void setCloudProviderAttributes(CloudProviderAttributes cloudProviderAttributes) {
        this.cloudProviderAttributes = cloudProviderAttributes;
    }

    @JsonProperty("cloudAdvancedOptions")
    public CloudAdvancedOptions getCloudAdvancedOptions() {
        return cloudAdvancedOptions;
    }

    @JsonProperty("cloud_advanced_options")
    public void setCloudAdvancedOptions(CloudAdvancedOptions cloudAdvancedOptions) {
        this.cloudAdvancedOptions = cloudAdvancedOptions;
    }

    @JsonProperty("kubernetesAdvancedOptions")
    public KubernetesAdvancedOptions getKubernetesAdvancedOptions() {
        return kubernetesAdvancedOptions;
    }

    @JsonProperty("kubernetes_advanced_options")
    public void setKubernetesAdvancedOptions(KubernetesAdvancedOptions kubernetesAdvancedOptions) {
        this.kubernetesAdvancedOptions = kubernetesAdvancedOptions;
    }

    /**
     * Collect disaster recovery information for Bare Metal Restore (MS-Windows and Standard).
     * 
     */
    @JsonProperty("collectBareMetalRestoreInfo")
    public Boolean getCollectBareMetalRestoreInfo() {
        return collectBareMetalRestoreInfo;
    }

    /**
     * Collect disaster recovery information for Bare Metal Restore (MS-Windows and Standard).
     * 
     */
    @JsonProperty("collectBareMetalRestoreInfo")
    public void setCollectBareMetalRestoreInfo(Boolean collectBareMetalRestoreInfo) {
        this.collectBareMetalRestoreInfo = collectBareMetalRestoreInfo;
    }

    /**
     * Specifies whether the policy collects the information necessary to perform a true image restore.
     * 
     */
    @JsonProperty("collectTrueImageRestoreInfo")
    public CollectTrueImageRestoreInfo getCollectTrueImageRestoreInfo() {
        return collectTrueImageRestoreInfo;
    }

    /**
     * Specifies whether the policy collects the information necessary to perform a true image restore.
     * 
     */
    @JsonProperty("collectTrueImageRestoreInfo")
    public void setCollectTrueImageRestoreInfo(CollectTrueImageRestoreInfo collectTrueImageRestoreInfo) {
        this.collectTrueImageRestoreInfo = collectTrueImageRestoreInfo;
    }

    /**
     * Flag that controls whether CyviRa crosses file system boundaries to back up files and directories in the selected path.
     * 
     */
    @JsonProperty("crossMountPoints")
    public Boolean getCrossMountPoints() {
        return crossMountPoints;
    }

    /**
     * Flag that controls whether CyviRa crosses file system boundaries to back up files and directories in the selected path.
     * 
     */
    @JsonProperty("crossMountPoints")
    public void setCrossMountPoints(Boolean crossMountPoints) {
        this.crossMountPoints = crossMountPoints;
    }

    /**
     * For the 'Database Backup Shares' backup selection scope type, a collection of optional specifications for the point when backup sets and backup copies are automatically deleted from the appliance share.
     * 
     */
    @JsonProperty("databaseBackupShareOptions")
    public DatabaseBackupShareOptions getDatabaseBackupShareOptions() {
        return databaseBackupShareOptions;
    }

    /**
     * For the 'Database Backup Shares' backup selection scope type, a collection of optional specifications for the point when backup sets and backup copies are automatically deleted from the appliance share.
     * 
     */
    @JsonProperty("databaseBackupShareOptions")
    public void setDatabaseBackupShareOptions(DatabaseBackupShareOptions databaseBackupShareOptions) {
        this.databaseBackupShareOptions = databaseBackupShareOptions;
    }

    /**
     * A collection of tuning parameters that can improve the performance of MS-SQL-Server backups. Not used with the 'Clients for use with batch files' client selection type.
     * 
     */
    @JsonProperty("databaseOptions")
    public DatabaseOptions getDatabaseOptions() {
        return databaseOptions;
    }

    /**
     * A collection of tuning parameters that can improve the performance of MS-SQL-Server backups. Not used with the 'Clients for use with batch files' client selection type.
     * 
     */
    @JsonProperty("databaseOptions")
    public void setDatabaseOptions(DatabaseOptions databaseOptions) {
        this.databaseOptions = databaseOptions;
    }

    /**
     * An optional classification tag. CyviRa comes with Bronze, Silver, Gold, and Platinum tags defined, but these values can be customized.
     * 
     */
    @JsonProperty("dataClassification")
    public String getDataClassification() {
        return dataClassification;
    }

    /**
     * An optional classification tag. CyviRa comes with Bronze, Silver, Gold, and Platinum tags defined, but these values can be customized.
     * 
     */
    @JsonProperty("dataClassification")
    public void setDataClassification(String dataClassification) {
        this.dataClassification = dataClassification;
    }

    /**
     * For the 'Whole Database - Datafile Copy Share' backup selection scope type, a user-specified tag name associated with data files that are located on the appliance.
     * 
     */
    @JsonProperty("datafileCopyTag")
    public String getDatafileCopyTag() {
        return datafileCopyTag;
    }

    /**
     * For the 'Whole Database - Datafile Copy Share' backup selection scope type, a user-specified tag name associated with data files that are located on the appliance.
     * 
     */
    @JsonProperty("datafileCopyTag")
    public void setDatafileCopyTag(String datafileCopyTag) {
        this.datafileCopyTag = datafileCopyTag;
    }

    /**
     * Setting for Oracle Data Guard when doing a backup.
     * 
     */
    @JsonProperty("dataGuardOption")
    public DataGuardOption getDataGuardOption() {
        return dataGuardOption;
    }

    /**
     * Setting for Oracle Data Guard when doing a backup.
     * 
     */
    @JsonProperty("dataGuardOption")
    public void setDataGuardOption(DataGuardOption dataGuardOption) {
        this.dataGuardOption = dataGuardOption;
    }

    /**
     * For off-host backups using Data Mover, this reflects the Data Mover type.
     * 
     */
    @JsonProperty("dataMoverMachine")
    public DataMoverMachine getDataMoverMachine() {
        return dataMoverMachine;
    }

    /**
     * For off-host backups using Data Mover, this reflects the Data Mover type.
     * 
     */
    @JsonProperty("dataMoverMachine")
    public void setDataMoverMachine(DataMoverMachine dataMoverMachine) {
        this.dataMoverMachine = dataMoverMachine;
    }

    /**
     * Certificate source.
     * 
     */
    @JsonProperty("deploymentCertSource")
    public String getDeploymentCertSource() {
        return deploymentCertSource;
    }

    /**
     * Certificate source.
     * 
     */
    @JsonProperty("deploymentCertSource")
    public void setDeploymentCertSource(String deploymentCertSource) {
        this.deploymentCertSource = deploymentCertSource;
    }

    /**
     * Name of the package to install.
     * 
     */
    @JsonProperty("deploymentInstallable")
    public String getDeploymentInstallable() {
        return deploymentInstallable;
    }

    /**
     * Name of the package to install.
     * 
     */
    @JsonProperty("deploymentInstallable")
    public void setDeploymentInstallable(String deploymentInstallable) {
        this.deploymentInstallable = deploymentInstallable;
    }

    /**
     * Limit the number of client jobs for a specified deployment policy.
     * 
     */
    @JsonProperty("deploymentLimitJobs")
    public Integer getDeploymentLimitJobs() {
        return deploymentLimitJobs;
    }

    /**
     * Limit the number of client jobs for a specified deployment policy.
     * 
     */
    @JsonProperty("deploymentLimitJobs")
    public void setDeploymentLimitJobs(Integer deploymentLimitJobs) {
        this.deploymentLimitJobs = deploymentLimitJobs;
    }

    /**
     * Name of the master server.
     * 
     */
    @JsonProperty("deploymentMasterServer")
    public String getDeploymentMasterServer() {
        return deploymentMasterServer;
    }

    /**
     * Name of the master server.
     * 
     */
    @JsonProperty("deploymentMasterServer")
    public void setDeploymentMasterServer(String deploymentMasterServer) {
        this.deploymentMasterServer = deploymentMasterServer;
    }

    /**
     * Name of the media server.
     * 
     */
    @JsonProperty("deploymentMediaServer")
    public String getDeploymentMediaServer() {
        return deploymentMediaServer;
    }

    /**
     * Name of the media server.
     * 
     */
    @JsonProperty("deploymentMediaServer")
    public void setDeploymentMediaServer(String deploymentMediaServer) {
        this.deploymentMediaServer = deploymentMediaServer;
    }

    /**
     * Items to include or exclude from upgrade or initial install.
     * 
     */
    @JsonProperty("deploymentOptions")
    public String getDeploymentOptions() {
        return deploymentOptions;
    }

    /**
     * Items to include or exclude from upgrade or initial install.
     * 
     */
    @JsonProperty("deploymentOptions")
    public void setDeploymentOptions(String deploymentOptions) {
        this.deploymentOptions = deploymentOptions;
    }

    /**
     * Alternate Unix stage location.
     * 
     */
    @JsonProperty("deploymentUnixStageLoc")
    public String getDeploymentUnixStageLoc() {
        return deploymentUnixStageLoc;
    }

    /**
     * Alternate Unix stage location.
     * 
     */
    @JsonProperty("deploymentUnixStageLoc")
    public void setDeploymentUnixStageLoc(String deploymentUnixStageLoc) {
        this.deploymentUnixStageLoc = deploymentUnixStageLoc;
    }

    /**
     * Use existing certificates.
     * 
     */
    @JsonProperty("deploymentUseExistingCerts")
    public Boolean getDeploymentUseExistingCerts() {
        return deploymentUseExistingCerts;
    }

    /**
     * Use existing certificates.
     * 
     */
    @JsonProperty("deploymentUseExistingCerts")
    public void setDeploymentUseExistingCerts(Boolean deploymentUseExistingCerts) {
        this.deploymentUseExistingCerts = deploymentUseExistingCerts;
    }

    /**
     * Alternate Windows stage location.
     * 
     */
    @JsonProperty("deploymentWinStageLoc")
    public String getDeploymentWinStageLoc() {
        return deploymentWinStageLoc;
    }

    /**
     * Alternate Windows stage location.
     * 
     */
    @JsonProperty("deploymentWinStageLoc")
    public void setDeploymentWinStageLoc(String deploymentWinStageLoc) {
        this.deploymentWinStageLoc = deploymentWinStageLoc;
    }

    /**
     * Flag reflecting if client side deduplication is disabled.
     * 
     */
    @JsonProperty("disableClientSideDeduplication")
    public Boolean getDisableClientSideDeduplication() {
        return disableClientSideDeduplication;
    }

    /**
     * Flag reflecting if client side deduplication is disabled.
     * 
     */
    @JsonProperty("disableClientSideDeduplication")
    public void setDisableClientSideDeduplication(Boolean disableClientSideDeduplication) {
        this.disableClientSideDeduplication = disableClientSideDeduplication;
    }

    /**
     * The number of seconds to honor the original query results. After this interval, the query will be performed again to account for changes to the virtual machine environment. Applicable only if virtual machines are being selected via a query.
     * 
     */
    @JsonProperty("discoveryLifetime")
    public Long getDiscoveryLifetime() {
        return discoveryLifetime;
    }

    /**
     * The number of seconds to honor the original query results. After this interval, the query will be performed again to account for changes to the virtual machine environment. Applicable only if virtual machines are being selected via a query.
     * 
     */
    @JsonProperty("discoveryLifetime")
    public void setDiscoveryLifetime(Long discoveryLifetime) {
        this.discoveryLifetime = discoveryLifetime;
    }

    /**
     * Indicates if dynamic multi streaming is enabled.
     * 
     */
    @JsonProperty("dynamicMultiStreaming")
    public Boolean getDynamicMultiStreaming() {
        return dynamicMultiStreaming;
    }

    /**
     * Indicates if dynamic multi streaming is enabled.
     * 
     */
    @JsonProperty("dynamicMultiStreaming")
    public void setDynamicMultiStreaming(Boolean dynamicMultiStreaming) {
        this.dynamicMultiStreaming = dynamicMultiStreaming;
    }

    /**
     * The date and time the policy goes into effect, in UTC format.
     * 
     */
    @JsonProperty("effectiveDateUTC")
    public String getEffectiveDateUTC() {
        return effectiveDateUTC;
    }

    /**
     * The date and time the policy goes into effect, in UTC format.
     * 
     */
    @JsonProperty("effectiveDateUTC")
    public void setEffectiveDateUTC(String effectiveDateUTC) {
        this.effectiveDateUTC = effectiveDateUTC;
    }

    /**
     * Backup source for an Exchange Database Availability Group.
     * 
     */
    @JsonProperty("exchangeDatabaseBackupSource")
    public ExchangeDatabaseBackupSource getExchangeDatabaseBackupSource() {
        return exchangeDatabaseBackupSource;
    }

    /**
     * Backup source for an Exchange Database Availability Group.
     * 
     */
    @JsonProperty("exchangeDatabaseBackupSource")
    public void setExchangeDatabaseBackupSource(ExchangeDatabaseBackupSource exchangeDatabaseBackupSource) {
        this.exchangeDatabaseBackupSource = exchangeDatabaseBackupSource;
    }

    /**
     * Preferred server list for an Exchange Database Availability Group.
     * 
     */
    @JsonProperty("exchangeServerList")
    public List<String> getExchangeServerList() {
        return exchangeServerList;
    }

    /**
     * Preferred server list for an Exchange Database Availability Group.
     * 
     */
    @JsonProperty("exchangeServerList")
    public void setExchangeServerList(List<String> exchangeServerList) {
        this.exchangeServerList = exchangeServerList;
    }

    /**
     * Flag reflecting whether CyviRa will back up or archive any Network File System (NFS) mounts that are named in the backup selection list, or by the user in the case of a user backup or archive.
     * 
     */
    @JsonProperty("followNFSMounts")
    public Boolean getFollowNFSMounts() {
        return followNFSMounts;
    }

    /**
     * Flag reflecting whether CyviRa will back up or archive any Network File System (NFS) mounts that are named in the backup selection list, or by the user in the case of a user backup or archive.
     * 
     */
    @JsonProperty("followNFSMounts")
    public void setFollowNFSMounts(Boolean followNFSMounts) {
        this.followNFSMounts = followNFSMounts;
    }

    /**
     * Enable recovery of individual objects that reside within a backup image, applicable only for MS Exchange, SharePoint, Windows Active Directory backup.
     * 
     */
    @JsonProperty("granularRecovery")
    public Boolean getGranularRecovery() {
        return granularRecovery;
    }

    /**
     * Enable recovery of individual objects that reside within a backup image, applicable only for MS Exchange, SharePoint, Windows Active Directory backup.
     * 
     */
    @JsonProperty("granularRecovery")
    public void setGranularRecovery(Boolean granularRecovery) {
        this.granularRecovery = granularRecovery;
    }

    /**
     * For a Hyper-V policy, this field specifies the Hyper-V server on which the virtual machine client(s) are hosted.
     * 
     */
    @JsonProperty("hypervServer")
    public String getHypervServer() {
        return hypervServer;
    }

    /**
     * For a Hyper-V policy, this field specifies the Hyper-V server on which the virtual machine client(s) are hosted.
     * 
     */
    @JsonProperty("hypervServer")
    public void setHypervServer(String hypervServer) {
        this.hypervServer = hypervServer;
    }

    /**
     * Indicates the individual file restore.
     * 
     */
    @JsonProperty("individualFileRestore")
    public Boolean getIndividualFileRestore() {
        return individualFileRestore;
    }

    /**
     * Indicates the individual file restore.
     * 
     */
    @JsonProperty("individualFileRestore")
    public void setIndividualFileRestore(Boolean individualFileRestore) {
        this.individualFileRestore = individualFileRestore;
    }

    /**
     * The maximum number of jobs originating from this policy that can be running concurrently at any given time. If 0, no maximum is enforced.
     * 
     */
    @JsonProperty("jobLimit")
    public Integer getJobLimit() {
        return jobLimit;
    }

    /**
     * The maximum number of jobs originating from this policy that can be running concurrently at any given time. If 0, no maximum is enforced.
     * 
     */
    @JsonProperty("jobLimit")
    public void setJobLimit(Integer jobLimit) {
        this.jobLimit = jobLimit;
    }

    /**
     * Default job limit
     * 
     */
    public Integer getDefaultJobLimit() {
        // Picked up under "defaultJobLimit" through the field annotation, even without
        // @JsonProperty here.
        return defaultJobLimit;
    }

    /**
     * Default job limit
     * 
     */
    public void setDefaultJobLimit(Integer defaultJobLimit) {
        this.defaultJobLimit = defaultJobLimit;
    }

    /**
     * An optional keyword phrase.
     * 
     */
    @JsonProperty("keyword")
    public String getKeyword() {
        return keyword;
    }

    /**
     * An optional keyword phrase.
     * 
     */
    @JsonProperty("keyword")
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Maximum number of files in a batch for dynamic multi streaming.
     * 
     */
    @JsonProperty("maxFilesInBatch")
    public Integer getMaxFilesInBatch() {
        return maxFilesInBatch;
    }

    /**
     * Maximum number of files in a batch for dynamic multi streaming.
     * 
     */
    @JsonProperty("maxFilesInBatch")
    public void setMaxFilesInBatch(Integer maxFilesInBatch) {
        this.maxFilesInBatch = maxFilesInBatch;
    }

    /**
     * A collection of optional I/O and backup set limits. A value of 0 indicates that the limit is not enabled. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("maximumLimits")
    public MaximumLimits getMaximumLimits() {
        return maximumLimits;
    }

    /**
     * A collection of optional I/O and backup set limits. A value of 0 indicates that the limit is not enabled. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("maximumLimits")
    public void setMaximumLimits(MaximumLimits maximumLimits) {
        this.maximumLimits = maximumLimits;
    }

    /**
     * Maximum number of streams per volume for dynamic multi streaming.
     * 
     */
    @JsonProperty("maxStreamsPerVolume")
    public Integer getMaxStreamsPerVolume() {
        return maxStreamsPerVolume;
    }

    /**
     * Maximum number of streams per volume for dynamic multi streaming.
     * 
     */
    @JsonProperty("maxStreamsPerVolume")
    public void setMaxStreamsPerVolume(Integer maxStreamsPerVolume) {
        this.maxStreamsPerVolume = maxStreamsPerVolume;
    }

    /**
     * The media server or group that owns the media.
     * 
     */
    @JsonProperty("mediaOwner")
    public String getMediaOwner() {
        return mediaOwner;
    }

    /**
     * The media server or group that owns the media.
     * 
     */
    @JsonProperty("mediaOwner")
    public void setMediaOwner(String mediaOwner) {
        this.mediaOwner = mediaOwner;
    }

    /**
     * Flag reflecting if we perform off-host backup.
     * 
     */
    @JsonProperty("offhostBackup")
    public Boolean getOffhostBackup() {
        return offhostBackup;
    }

    /**
     * Flag reflecting if we perform off-host backup.
     * 
     */
    @JsonProperty("offhostBackup")
    public void setOffhostBackup(Boolean offhostBackup) {
        this.offhostBackup = offhostBackup;
    }

    /**
     * Default snapshot method arguments for RHV.
     * 
     */
    @JsonProperty("snapshotMethodArgsDefaultRHV")
    public String getSnapshotMethodArgsDefaultRHV() {
        return snapshotMethodArgsDefaultRHV;
    }

    /**
     * Default snapshot method arguments for RHV.
     * 
     */
    @JsonProperty("snapshotMethodArgsDefaultRHV")
    public void setSnapshotMethodArgsDefaultRHV(String snapshotMethodArgsDefaultRHV) {
        this.snapshotMethodArgsDefaultRHV = snapshotMethodArgsDefaultRHV;
    }

    /**
     * Default snapshot method arguments for Nutanix.
     * 
     */
    @JsonProperty("snapshotMethodArgsDefaultNutanix")
    public String getSnapshotMethodArgsDefaultNutanix() {
        return snapshotMethodArgsDefaultNutanix;
    }

    /**
     * Default snapshot method arguments for Nutanix.
     * 
     */
    @JsonProperty("snapshotMethodArgsDefaultNutanix")
    public void setSnapshotMethodArgsDefaultNutanix(String snapshotMethodArgsDefaultNutanix) {
        this.snapshotMethodArgsDefaultNutanix = snapshotMethodArgsDefaultNutanix;
    }

    /**
     * If enabled, the Oracle database is shut down and put into the mount state. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("offlineDatabaseBackup")
    public Boolean getOfflineDatabaseBackup() {
        return offlineDatabaseBackup;
    }

    /**
     * If enabled, the Oracle database is shut down and put into the mount state. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("offlineDatabaseBackup")
    public void setOfflineDatabaseBackup(Boolean offlineDatabaseBackup) {
        this.offlineDatabaseBackup = offlineDatabaseBackup;
    }

    /**
     * Enable optimized backups of optimized files on Windows deduplicated file systems.
     * 
     */
    @JsonProperty("optimizedBackup")
    public Boolean getOptimizedBackup() {
        return optimizedBackup;
    }

    /**
     * Enable optimized backups of optimized files on Windows deduplicated file systems.
     * 
     */
    @JsonProperty("optimizedBackup")
    public void setOptimizedBackup(Boolean optimizedBackup) {
        this.optimizedBackup = optimizedBackup;
    }

    /**
     * The number of parallel backup streams that can be used in a backup operation. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("parallelStreams")
    public Integer getParallelStreams() {
        return parallelStreams;
    }

    /**
     * The number of parallel backup streams that can be used in a backup operation. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("parallelStreams")
    public void setParallelStreams(Integer parallelStreams) {
        this.parallelStreams = parallelStreams;
    }

    /**
     * The priority of jobs associated with this policy. The higher the number, the higher the priority (relative to other CyviRa jobs).
     * 
     */
    @JsonProperty("priority")
    public Integer getPriority() {
        return priority;
    }

    /**
     * The priority of jobs associated with this policy. The higher the number, the higher the priority (relative to other CyviRa jobs).
     * 
     */
    @JsonProperty("priority")
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     * If specified, overrides the default Oracle read-only tablespace options. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("readOnlyTablespaceOptions")
    public ReadOnlyTablespaceOptions getReadOnlyTablespaceOptions() {
        return readOnlyTablespaceOptions;
    }

    /**
     * If specified, overrides the default Oracle read-only tablespace options. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("readOnlyTablespaceOptions")
    public void setReadOnlyTablespaceOptions(ReadOnlyTablespaceOptions readOnlyTablespaceOptions) {
        this.readOnlyTablespaceOptions = readOnlyTablespaceOptions;
    }

    /**
     * Flag reflecting if we retain the snapshot for instant recovery or SLP management. Only applicable if snapshot backups are enabled.
     * 
     */
    @JsonProperty("retainSnapshot")
    public Boolean getRetainSnapshot() {
        return retainSnapshot;
    }

    /**
     * Flag reflecting if we retain the snapshot for instant recovery or SLP management. Only applicable if snapshot backups are enabled.
     * 
     */
    @JsonProperty("retainSnapshot")
    public void setRetainSnapshot(Boolean retainSnapshot) {
        this.retainSnapshot = retainSnapshot;
    }

    /**
     * If enabled, offline data files will be skipped during the backup. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("skipOfflineDatafiles")
    public Boolean getSkipOfflineDatafiles() {
        return skipOfflineDatafiles;
    }

    /**
     * If enabled, offline data files will be skipped during the backup. Not used with the 'Clients for use with scripts or templates' client selection type.
     * 
     */
    @JsonProperty("skipOfflineDatafiles")
    public void setSkipOfflineDatafiles(Boolean skipOfflineDatafiles) {
        this.skipOfflineDatafiles = skipOfflineDatafiles;
    }

    @JsonProperty("snapshotBackup")
    public Boolean getSnapshotBackup() {
        return snapshotBackup;
    }

    /**
     * Flag reflecting whether or not this is a snapshot backup (frozen image).
     * 
     */
    @JsonProperty("snapshotBackup")
    public void setSnapshotBackup(Boolean snapshotBackup) {
        this.snapshotBackup = snapshotBackup;
    }

    /**
     * The snapshot method.
     * 
     */
    @JsonProperty("snapshotMethod")
    public String getSnapshotMethod() {
        return snapshotMethod;
    }

    /**
     * The snapshot method.
     * 
     */
    @JsonProperty("snapshotMethod")
    public void setSnapshotMethod(String snapshotMethod) {
        this.snapshotMethod = snapshotMethod;
    }

    /**
     * Snapshot method arguments.
     * 
     */
    @JsonProperty("snapshotMethodArgs")
    public String getSnapshotMethodArgs() {
        return snapshotMethodArgs;
    }

    /**
     * Snapshot method arguments.
     * 
     */
    @JsonProperty("snapshotMethodArgs")
    public void setSnapshotMethodArgs(String snapshotMethodArgs) {
        this.snapshotMethodArgs = snapshotMethodArgs;
    }

    /**
     * Secondary snapshot method arguments.
     * 
     */
    @JsonProperty("secondarySnapshotMethodArgs")
    public String getSecondarySnapshotMethodArgs() {
        return secondarySnapshotMethodArgs;
    }

    /**
     * Secondary snapshot method arguments.
     * 
     */
    @JsonProperty("secondarySnapshotMethodArgs")
    public void setSecondarySnapshotMethodArgs(String secondarySnapshotMethodArgs) {
        this.secondarySnapshotMethodArgs = secondarySnapshotMethodArgs;
    }

    /**
     * Attributes used to perform a snapshot free backup.
     * 
     */
    @JsonProperty("snapshotFreeBackupInfo")
    public SnapshotFreeBackupInfoDto getSnapshotFreeBackupInfo() {
        return snapshotFreeBackupInfo;
    }

    /**
     * Attributes used to perform a snapshot free backup.
     * 
     */
    @JsonProperty("snapshotFreeBackupInfo")
    public void setSnapshotFreeBackupInfo(SnapshotFreeBackupInfoDto snapshotFreeBackupInfo) {
        this.snapshotFreeBackupInfo = snapshotFreeBackupInfo;
    }

    /**
     * The name of the storage unit associated with the policy.
     * 
     */
    @JsonProperty("storage")
    public String getStorage() {
        return storage;
    }

    /**
     * The name of the storage unit associated with the policy.
     * 
     */
    @JsonProperty("storage")
    public void setStorage(String storage) {
        this.storage = storage;
    }

    /**
     * Flag reflecting if the storage unit is an SLP.
     * 
     */
    @JsonProperty("storageIsSLP")
    public Boolean getStorageIsSLP() {
        return storageIsSLP;
    }

    /**
     * Flag reflecting if the storage unit is an SLP.
     * 
     */
    @JsonProperty("storageIsSLP")
    public void setStorageIsSLP(Boolean storageIsSLP) {
        this.storageIsSLP = storageIsSLP;
    }

    /**
     * A collection of tuning parameters that can improve the performance of MS-SQL-Server backups. Not used with the 'Clients for use with batch files' client selection type.
     * 
     */
    @JsonProperty("transactionLogOptions")
    public TransactionLogOptions getTransactionLogOptions() {
        return transactionLogOptions;
    }

    /**
     * A collection of tuning parameters that can improve the performance of MS-SQL-Server backups. Not used with the 'Clients for use with batch files' client selection type.
     * 
     */
    @JsonProperty("transactionLogOptions")
    public void setTransactionLogOptions(TransactionLogOptions transactionLogOptions) {
        this.transactionLogOptions = transactionLogOptions;
    }

    /**
     * Unix certicate path.
     * 
     */
    @JsonProperty("unixEcaCertPath")
    public String getUnixEcaCertPath() {
        return unixEcaCertPath;
    }

    /**
     * Unix certicate path.
     * 
     */
    @JsonProperty("unixEcaCertPath")
    public void setUnixEcaCertPath(String unixEcaCertPath) {
        this.unixEcaCertPath = unixEcaCertPath;
    }

    /**
     * Unix Crl check level.
     * 
     */
    @JsonProperty("unixEcaCrlCheckLevel")
    public String getUnixEcaCrlCheckLevel() {
        return unixEcaCrlCheckLevel;
    }

    /**
     * Unix Crl check level.
     * 
     */
    @JsonProperty("unixEcaCrlCheckLevel")
    public void setUnixEcaCrlCheckLevel(String unixEcaCrlCheckLevel) {
        this.unixEcaCrlCheckLevel = unixEcaCrlCheckLevel;
    }

    /**
     * Unix crl path.
     * 
     */
    @JsonProperty("unixEcaCrlPath")
    public String getUnixEcaCrlPath() {
        return unixEcaCrlPath;
    }

    /**
     * Unix crl path.
     * 
     */
    @JsonProperty("unixEcaCrlPath")
    public void setUnixEcaCrlPath(String unixEcaCrlPath) {
        this.unixEcaCrlPath = unixEcaCrlPath;
    }

    /**
     * Unix key passphrasefile.
     * 
     */
    @JsonProperty("unixEcaKeyPassphrasefile")
    public String getUnixEcaKeyPassphrasefile() {
        return unixEcaKeyPassphrasefile;
    }

    /**
     * Unix key passphrasefile.
     * 
     */
    @JsonProperty("unixEcaKeyPassphrasefile")
    public void setUnixEcaKeyPassphrasefile(String unixEcaKeyPassphrasefile) {
        this.unixEcaKeyPassphrasefile = unixEcaKeyPassphrasefile;
    }

    /**
     * Unix private key path.
     * 
     */
    @JsonProperty("unixEcaPrivateKeyPath")
    public String getUnixEcaPrivateKeyPath() {
        return unixEcaPrivateKeyPath;
    }

    /**
     * Unix private key path.
     * 
     */
    @JsonProperty("unixEcaPrivateKeyPath")
    public void setUnixEcaPrivateKeyPath(String unixEcaPrivateKeyPath) {
        this.unixEcaPrivateKeyPath = unixEcaPrivateKeyPath;
    }

    /**
     * Unix trust store path.
     * 
     */
    @JsonProperty("unixEcaTrustStorePath")
    public String getUnixEcaTrustStorePath() {
        return unixEcaTrustStorePath;
    }

    /**
     * Unix trust store path.
     * 
     */
    @JsonProperty("unixEcaTrustStorePath")
    public void setUnixEcaTrustStorePath(String unixEcaTrustStorePath) {
        this.unixEcaTrustStorePath = unixEcaTrustStorePath;
    }

    /**
     * Flag reflecting if Accelerator is used.
     * 
     */
    @JsonProperty("useAccelerator")
    public Boolean getUseAccelerator() {
        return useAccelerator;
    }

    /**
     * Flag reflecting if Accelerator is used.
     * 
     */
    @JsonProperty("useAccelerator")
    public void setUseAccelerator(Boolean useAccelerator) {
        this.useAccelerator = useAccelerator;
    }

    /**
     * Indicates if backup host pool is being used for off-host backup.
     * 
     */
    @JsonProperty("useBackupHostPool")
    public Boolean getUseBackupHostPool() {
        return useBackupHostPool;
    }

    /**
     * Indicates if backup host pool is being used for off-host backup.
     * 
     */
    @JsonProperty("useBackupHostPool")
    public void setUseBackupHostPool(Boolean useBackupHostPool) {
        this.useBackupHostPool = useBackupHostPool;
    }

    /**
     * Indicates whether multiple streams are used in backup.
     * 
     */
    @JsonProperty("useMultipleDataStreams")
    public Boolean getUseMultipleDataStreams() {
        return useMultipleDataStreams;
    }

    /**
     * Indicates whether multiple streams are used in backup.
     * 
     */
    @JsonProperty("useMultipleDataStreams")
    public void setUseMultipleDataStreams(Boolean useMultipleDataStreams) {
        this.useMultipleDataStreams = useMultipleDataStreams;
    }

    /**
     * Flag reflecting if CyviRa replication director should be used to manage hardware snapshots.
     * 
     */
    @JsonProperty("useReplicationDirector")
    public Boolean getUseReplicationDirector() {
        return useReplicationDirector;
    }

    /**
     * Flag reflecting if CyviRa replication director should be used to manage hardware snapshots.
     * 
     */
    @JsonProperty("useReplicationDirector")
    public void setUseReplicationDirector(Boolean useReplicationDirector) {
        this.useReplicationDirector = useReplicationDirector;
    }

    /**
     * Type of virtual machine used by the policy.
     * 
     */
    @JsonProperty("useVirtualMachine")
    public Integer getUseVirtualMachine() {
        return useVirtualMachine;
    }

    /**
     * Type of virtual machine used by the policy.
     * 
     */
    @JsonProperty("useVirtualMachine")
    public void setUseVirtualMachine(Integer useVirtualMachine) {
        this.useVirtualMachine = useVirtualMachine;
    }

    /**
     * The volume pool associated with the policy.
     * 
     */
    @JsonProperty("volumePool")
    public String getVolumePool() {
        return volumePool;
    }

    /**
     * The volume pool associated with the policy.
     * 
     */
    @JsonProperty("volumePool")
    public void setVolumePool(String volumePool) {
        this.volumePool = volumePool;
    }

    /**
     * Windows certicate path.
     * 
     */
    @JsonProperty("winEcaCertPath")
    public String getWinEcaCertPath() {
        return winEcaCertPath;
    }

    /**
     * Windows certicate path.
     * 
     */
    @JsonProperty("winEcaCertPath")
    public void setWinEcaCertPath(String winEcaCertPath) {
        this.winEcaCertPath = winEcaCertPath;
    }

    /**
     * Windows Crl check level.
     * 
     */
    @JsonProperty("winEcaCrlCheckLevel")
    public String getWinEcaCrlCheckLevel() {
        return winEcaCrlCheckLevel;
    }

    /**
     * Windows Crl check level.
     * 
     */
    @JsonProperty("winEcaCrlCheckLevel")
    public void setWinEcaCrlCheckLevel(String winEcaCrlCheckLevel) {
        this.winEcaCrlCheckLevel = winEcaCrlCheckLevel;
    }

    /**
     * Windows crl path.
     * 
     */
    @JsonProperty("winEcaCrlPath")
    public String getWinEcaCrlPath() {
        return winEcaCrlPath;
    }

    /**
     * Windows crl path.
     * 
     */
    @JsonProperty("winEcaCrlPath")
    public void setWinEcaCrlPath(String winEcaCrlPath) {
        this.winEcaCrlPath = winEcaCrlPath;
    }

    /**
     * Windows key passphrasefile.
     * 
     */
    @JsonProperty("winEcaKeyPassphrasefile")
    public String getWinEcaKeyPassphrasefile() {
        return winEcaKeyPassphrasefile;
    }

    /**
     * Windows key passphrasefile.
     * 
     */
    @JsonProperty("winEcaKeyPassphrasefile")
    public void setWinEcaKeyPassphrasefile(String winEcaKeyPassphrasefile) {
        this.winEcaKeyPassphrasefile = winEcaKeyPassphrasefile;
    }

    /**
     * Windows private key path.
     * 
     */
    @JsonProperty("winEcaPrivateKeyPath")
    public String getWinEcaPrivateKeyPath() {
        return winEcaPrivateKeyPath;
    }

    /**
     * Windows private key path.
     * 
     */
    @JsonProperty("winEcaPrivateKeyPath")
    public void setWinEcaPrivateKeyPath(String winEcaPrivateKeyPath) {
        this.winEcaPrivateKeyPath = winEcaPrivateKeyPath;
    }

    /**
     * Windows certificate store path.
     * 
     */
    @JsonProperty("winEcaCertStore")
    public String getWinEcaCertStore() {
        return winEcaCertStore;
    }

    /**
     * Windows certificate store path.
     * 
     */
    @JsonProperty("winEcaCertStore")
    public void setWinEcaCertStore(String winEcaCertStore) {
        this.winEcaCertStore = winEcaCertStore;
    }

    /**
     * Windows trust store path.
     * 
     */
    @JsonProperty("winEcaTrustStorePath")
    public String getWinEcaTrustStorePath() {
        return winEcaTrustStorePath;
    }

    /**
     * Windows trust store path.
     * 
     */
    @JsonProperty("winEcaTrustStorePath")
    public void setWinEcaTrustStorePath(String winEcaTrustStorePath) {
        this.winEcaTrustStorePath = winEcaTrustStorePath;
    }

    /**
     * The label for automatically managed policy.
     * 
     */
    @JsonProperty("autoManagedLabel")
    public String getAutoManagedLabel() {
        return autoManagedLabel;
    }

    /**
     * The label for automatically managed policy.
     * 
     */
    @JsonProperty("autoManagedLabel")
    public void setAutoManagedLabel(String autoManagedLabel) {
        this.autoManagedLabel = autoManagedLabel;
    }

    /**
     * If non-zero, the policy is automatically managed. A value of 1 means managed by protection plan.
     * 
     */
    @JsonProperty("autoManagedType")
    public Integer getAutoManagedType() {
        return autoManagedType;
    }

    /**
     * If non-zero, the policy is automatically managed. A value of 1 means managed by protection plan.
     * 
     */
    @JsonProperty("autoManagedType")
    public void setAutoManagedType(Integer autoManagedType) {
        this.autoManagedType = autoManagedType;
    }
    
    /**
     * Indicates if Use Vendor Change Tracking is enabled.
     * 
     */
    @JsonProperty("useVendorChangeTracking")
    public Boolean getUseVendorChangeTracking() {
        return useVendorChangeTracking;
    }
    
    /**
     * Indicates if Use Vendor Change Tracking is enabled.
     * 
     */
    @JsonProperty("useVendorChangeTracking")
    public void setUseVendorChangeTracking(Boolean useVendorChangeTracking) {
        this.useVendorChangeTracking = useVendorChangeTracking;
    }
    
    /**
     * Indicates the type of volumes to be backed up
     * 
     */
    @JsonProperty("volumeAccessProtocol")
    public Integer getVolumeAccessProtocol() {
        return volumeAccessProtocol;
    }
    
    /**
     * Indicates the type of volumes to be backed up
     * 
     */
    @JsonProperty("volumeAccessProtocol")
    public void setVolumeAccessProtocol(Integer volumeAccessProtocol) {
        this.volumeAccessProtocol = volumeAccessProtocol;
    }

    /**
     * Each constant pairs a display string, used for JSON, with an explicit numeric index that is
     * independent of declaration order. Reordering the constants therefore does not change index
     * lookups.
     */
    public enum DataMoverMachine {

        /**
         * -1 is the only negative index. NONE is 0.
         */
        UNKNOWN("Unknown",
                -1),
        NONE("None",
                0),
        THIRD_PARTY_COPY_DEVICE("Third Party Copy Device",
                1),
        CYVIRA_MEDIA_SERVER("CyviRa Media Server",
                2),
        NETWORK_ATTACHED_STORAGE("Network Attached Storage",
                3),
        UNDEFINED("Undefined",
                4),
        NDMP("NDMP",
                5);
        private final String value;
        private final int index;

        private DataMoverMachine(String value, int index) {
            this.value = value;
            this.index = index;
        }

        /**
         * Returns the display text rather than the constant name, so string concatenation and
         * logging show the display text, e.g. "CyviRa Media Server".
         */
        @Override
        public String toString() {
            return value;
        }

        /**
         * Linear scan that matches the explicit index, not the ordinal. For example, 5 yields NDMP
         * and -1 yields UNKNOWN. Any index with no match throws instead of returning null.
         */
        public static DataMoverMachine getDataMoverMachine(int index) {
            for (DataMoverMachine d : values()) {
                if (d.index() == index) {
                    return d;
                }
            }
            throw new IllegalArgumentException(
                    "Invalid data mover type: " + index);
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        public int index() {
            return this.index;
        }

        /**
         * Matching is exact and case-sensitive against the display text. A null or unknown value
         * throws IllegalArgumentException, whose message is the input ("null" for null input).
         */
        @JsonCreator
        public static DataMoverMachine fromValue(String value) {
            if (value != null) {
                for (DataMoverMachine d : values()) {
                    if (d.value().equals(value)) {
                        return d;
                    }
                }
            }
            throw new IllegalArgumentException(value);
        }
    }

    /**
     * JSON uses the display text, "Skip" or "Force", not the constant name.
     */
    public enum ReadOnlyTablespaceOptions {

        SKIP("Skip"),
        FORCE("Force");
        private final String value;
        /**
         * Filled in the static block because enum constants are built before static fields, so the
         * constructor cannot use this map.
         */
        private static final Map<String, ReadOnlyTablespaceOptions> CONSTANTS = new HashMap<String, ReadOnlyTablespaceOptions>();

        static {
            for (ReadOnlyTablespaceOptions c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private ReadOnlyTablespaceOptions(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * Exact, case-sensitive lookup. HashMap.get(null) returns null, so null input throws as
         * well.
         */
        @JsonCreator
        public static ReadOnlyTablespaceOptions fromValue(String value) {
            ReadOnlyTablespaceOptions constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    public enum DataGuardOption {

        NONE("None"),
        REQUIRE_PRIMARY("Require primary"),
        REQUIRE_STANDBY("Require standby"),
        PREFER_STANDBY("Prefer standby");
        private final String value;
        /**
         * Keyed by display text and filled once in the static block below.
         */
        private static final Map<String, DataGuardOption> CONSTANTS = new HashMap<String, DataGuardOption>();
        /**
         * Cached once, because values() returns a new array copy on every call.
         */
        private static final DataGuardOption[] DATA_GUARD_OPTIONS
                = DataGuardOption.values();

        static {
            for (DataGuardOption c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private DataGuardOption(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * The index is the declaration position (ordinal): 0 is NONE and 3 is PREFER_STANDBY.
         * Inserting or reordering constants changes this mapping. An index outside 0..3 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static DataGuardOption getDataGuardOption(int index) {
            return DATA_GUARD_OPTIONS[index];
        }

        /**
         * Exact, case-sensitive match on display text. Null and unknown strings throw
         * IllegalArgumentException.
         */
        @JsonCreator
        public static DataGuardOption fromValue(String value) {
            DataGuardOption constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    public enum BackupSelectionType {

        CLIENTS("Clients"),
        WHOLE_DATABASE("Whole Database"),
        PARTIAL_DATABASE_TABLESPACE("Partial Database - Tablespace"),
        PARTIAL_DATABASE_DATAFILES("Partial Database - Datafiles"),
        FAST_RECOVERY_AREA_FRA("Fast Recovery Area (FRA)"),
        DATABASE_BACKUP_SHARES("Database Backup Shares"),
        WHOLE_DATABASE_DATAFILE_COPY_SHARE("Whole Database - Datafile Copy Share"),
        FILE_GROUP("File Group");
        private final String value;
        private static final Map<String, BackupSelectionType> CONSTANTS = new HashMap<String, BackupSelectionType>();
        /**
         * Cached so the ordinal lookup does not copy values() on every call.
         */
        private static final BackupSelectionType[] BACKUP_SELECTION_TYPES
                = BackupSelectionType.values();

        static {
            for (BackupSelectionType c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private BackupSelectionType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * Ordinal-based: 0 is CLIENTS and 7 is FILE_GROUP. The constant order is part of the
         * contract. Indexes outside 0..7 throw ArrayIndexOutOfBoundsException.
         */
        public static BackupSelectionType getBackupSelectionType(int index) {
            return BACKUP_SELECTION_TYPES[index];
        }

        /**
         * The display text must match exactly, e.g. "Fast Recovery Area (FRA)". Null or unknown
         * input throws.
         */
        @JsonCreator
        public static BackupSelectionType fromValue(String value) {
            BackupSelectionType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    public enum ClientType {

        CLIENTS("Clients"),
        PROTECT_INSTANCES_AND_DATABASES("Protect Instances and Databases"),
        PROTECT_INSTANCE_GROUPS("Protect Instance Groups"),
        PROTECT_AVAILABILITY_GROUPS("Protect Availability Groups"),
        PROTECT_RAC_DATABASES("Protect RAC Databases");
        private final String value;
        private static final Map<String, ClientType> CONSTANTS = new HashMap<String, ClientType>();
        /**
         * Cached copy of values() for ordinal lookups.
         */
        private static final ClientType[] CLIENT_TYPES = ClientType.values();

        static {
            for (ClientType c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private ClientType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * Ordinal-based: 0 is CLIENTS and 4 is PROTECT_RAC_DATABASES. Reordering constants changes
         * results. Out-of-range input throws ArrayIndexOutOfBoundsException.
         */
        public static ClientType getClientType(int index) {
            return CLIENT_TYPES[index];
        }

        /**
         * Exact, case-sensitive match. Null and unknown input throw IllegalArgumentException.
         */
        @JsonCreator
        public static ClientType fromValue(String value) {
            ClientType constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    /**
     * Each constant carries a display string, used for JSON, and a mapped string. Both are
     * accepted when reading.
     */
    public enum ApplicationProtection {

        /**
         * All ten display and mapped strings must be distinct from each other. Otherwise a later
         * put overwrites an earlier key in CONSTANTS, and that string resolves to the wrong
         * constant.
         */
        EXCHANGE_RECOVERY("Exchange Recovery", "exchange:"),
        EXCHANGE_RECOVERY_TRUNCATE_LOGS("Exchange Recovery, Truncate Logs", "exchange:;truncatelogs=1"),
        MSSQL_SERVER_RECOVERY("MSSQL Server Recovery", "mssql:"),
        MSSQL_SERVER_RECOVERY_TRUNCATE_LOGS("MSSQL Server Recovery, Truncate Logs", "mssql:;truncatelogs=1"),
        SHAREPOINT_RECOVERY("SharePoint Recovery", "sharepoint:");
        private final String value;
        private final String mappedValue;
        // Lookup by both the display value and the mapped value
        private static final Map<String, ApplicationProtection> CONSTANTS = new HashMap<String, ApplicationProtection>();

        static {
            // Registers both strings, so "mssql:;truncatelogs=1" and "MSSQL Server Recovery,
            // Truncate Logs" both resolve to MSSQL_SERVER_RECOVERY_TRUNCATE_LOGS.
            for (ApplicationProtection c : values()) {
                CONSTANTS.put(c.value, c);
                CONSTANTS.put(c.mappedValue, c);
            }
        }

        private ApplicationProtection(String value, String mappedValue) {
            this.value = value;
            this.mappedValue = mappedValue;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Output always uses the display string. A value read in the mapped form, e.g.
         * "exchange:", is written back as "Exchange Recovery", so a round trip does not preserve
         * the input form.
         */
        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * Not used for JSON output; it is only returned to callers.
         */
        public String mappedValue() {
            return this.mappedValue;
        }

        /**
         * Accepts either form, with exact, case-sensitive matching. Null or an unknown string
         * throws IllegalArgumentException.
         */
        @JsonCreator
        public static ApplicationProtection fromValue(String value) {
            ApplicationProtection constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }
    }

    public enum ExchangeDatabaseBackupSource {

        PASSIVE_COPY_IF_AVAILABLE_ELSE_ACTIVE_COPY("Passive copy if available, else active copy"),
        PASSIVE_COPY_ONLY("Passive copy only"),
        ACTIVE_COPY_ONLY("Active copy only"),
        OFF("Off");
        private final String value;
        private static final Map<String, ExchangeDatabaseBackupSource> CONSTANTS = new HashMap<String, ExchangeDatabaseBackupSource>();
        /**
         * Cached copy of values() for ordinal lookups.
         */
        private static final ExchangeDatabaseBackupSource[] EXCHANGE_DATABASE_BACKUP_SOURCE
                = ExchangeDatabaseBackupSource.values();

        static {
            for (ExchangeDatabaseBackupSource c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private ExchangeDatabaseBackupSource(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * Ordinal-based: 0 is PASSIVE_COPY_IF_AVAILABLE_ELSE_ACTIVE_COPY and 3 is OFF.
         * Out-of-range input throws ArrayIndexOutOfBoundsException.
         */
        public static ExchangeDatabaseBackupSource getExchangeDatabaseBackupSource(int index) {
            return EXCHANGE_DATABASE_BACKUP_SOURCE[index];
        }

        /**
         * The display text must match exactly, including the comma and spacing. Null or unknown
         * input throws.
         */
        @JsonCreator
        public static ExchangeDatabaseBackupSource fromValue(String value) {
            ExchangeDatabaseBackupSource constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    public enum CollectTrueImageRestoreInfo {

        OFF("Off"),
        COLLECT_TRUE_IMAGE_RESTORE_INFORMATION("Collect true image restore information"),
        COLLECT_TRUE_IMAGE_RESTORE_INFORMATION_WITH_MOVE_DETECTION("Collect true image restore information with move detection");
        private final String value;
        private static final Map<String, CollectTrueImageRestoreInfo> CONSTANTS = new HashMap<String, CollectTrueImageRestoreInfo>();
        /**
         * Cached copy of values() for ordinal lookups.
         */
        private static final CollectTrueImageRestoreInfo[] COLLECT_TRUE_IMAGE_RESTORE_INFO
                = CollectTrueImageRestoreInfo.values();

        static {
            for (CollectTrueImageRestoreInfo c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private CollectTrueImageRestoreInfo(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * Ordinal-based: 0 is OFF, 1 is collect, and 2 is collect with move detection. Reordering
         * changes the mapping. Out-of-range input throws ArrayIndexOutOfBoundsException.
         */
        public static CollectTrueImageRestoreInfo getCollectTrueImageRestoreInfo(int index) {
            return COLLECT_TRUE_IMAGE_RESTORE_INFO[index];
        }

        /**
         * Exact, case-sensitive match on display text. Null and unknown input throw
         * IllegalArgumentException.
         */
        @JsonCreator
        public static CollectTrueImageRestoreInfo fromValue(String value) {
            CollectTrueImageRestoreInfo constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
