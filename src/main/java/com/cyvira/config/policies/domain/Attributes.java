/*
 * Holds one policy attributes record as a Jackson-bound bean. Each JSON key is tied to one private
 * field, and the same key string is repeated on that field's getter and setter so reading and
 * writing use one name. Jackson creates the object with its implicit no-argument constructor, then
 * fills whichever keys appear in the input. Every field is a wrapper or reference type, so a
 * missing key leaves its field null. No method checks, converts or derives anything: setters store
 * what they are given and getters return it unchanged, so any validation or defaulting must happen
 * in callers.
 */
package com.cyvira.config.policies.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * No constructor is declared, so the compiler supplies the public no-argument one Jackson uses
 * before it calls the setters. Adding only a constructor with parameters would remove it and stop
 * plain instantiation unless a creator is annotated. No equals, hashCode or toString is declared,
 * so two instances holding identical values are still unequal and print as the class name plus a
 * hash.
 */
public class Attributes {

    /**
     * This key is PascalCase. Without the annotation Jackson would derive the name
     * "clientListType" from the getter, and key matching is case-sensitive. JSON sending
     * "clientListType" would therefore not reach this field, while "ClientListType" does.
     */
    @JsonProperty("ClientListType")
    private Integer clientListType;
    @JsonProperty("PolicyTypeText")
    private String policyTypeText;
    @JsonProperty("SelectionListType")
    private Integer selectionListType;
    /**
     * Boolean rather than boolean gives three states: null when the key is absent or JSON null,
     * plus true and false. Code that needs a plain boolean must decide what null means before
     * unboxing.
     */
    @JsonProperty("UseAccelerator")
    private Boolean useAccelerator;
    /**
     * Stored as Integer with no range check, so any value from -2,147,483,648 to 2,147,483,647 is
     * accepted as sent. Compare with equals or intValue, not ==. Two separately boxed values of
     * 1000 are usually different objects, so == gives false even though the numbers match; only
     * the cached range -128 to 127 compares reliably by reference.
     */
    @JsonProperty("active")
    private Integer active;
    /**
     * An empty JSON string stays an empty String here. Only a missing key or an explicit JSON null
     * leaves this field null, so callers checking for "no value" may need to test both.
     */
    @JsonProperty("alt_client_name")
    private String altClientName;
    @JsonProperty("application_consistent")
    private Integer applicationConsistent;
    @JsonProperty("application_defined")
    private String applicationDefined;
    @JsonProperty("application_discovery")
    private Integer applicationDiscovery;
    /**
     * The explicit null is the same as Java's default and keeps three cases apart. A missing key
     * leaves null, an empty JSON array gives an empty list, and a filled array gives its elements
     * in order.
     */
    @JsonProperty("asc_apps_and_attr_list")
    private List<String> ascAppsAndAttrList = null;
    @JsonProperty("auto_managed_label")
    private String autoManagedLabel;
    @JsonProperty("auto_managed_type")
    private Integer autoManagedType;
    /**
     * The deployment_* fields are declared here, but their accessors come later, after
     * db_bkup_share_args. Jackson pairs field, getter and setter by the annotation string, not by
     * position, so reordering members does not change binding.
     */
    @JsonProperty("deployment_cert_source")
    private String deploymentCertSource;
    @JsonProperty("deployment_installable")
    private String deploymentInstallable;
    @JsonProperty("deployment_limit_jobs")
    private Integer deploymentLimitJobs;
    @JsonProperty("deployment_master_server")
    private String deploymentMasterServer;
    @JsonProperty("deployment_media_server")
    private String deploymentMediaServer;
    @JsonProperty("deployment_options")
    private String deploymentOptions;
    @JsonProperty("deployment_unix_stage_loc")
    private String deploymentUnixStageLoc;
    @JsonProperty("deployment_use_existing_certs")
    private Boolean deploymentUseExistingCerts;
    @JsonProperty("deployment_win_stage_loc")
    private String deploymentWinStageLoc;
    /**
     * Command strings are stored verbatim: nothing here trims, splits or quotes them. Whatever
     * runs or parses this value receives exactly the JSON text, including leading or trailing
     * spaces.
     */
    @JsonProperty("backup_command")
    private String backupCommand;
    @JsonProperty("backup_copy")
    private Integer backupCopy;
    @JsonProperty("block_incr")
    private Integer blockIncr;
    @JsonProperty("checkpoint")
    private Integer checkpoint;
    @JsonProperty("chkpt_interval")
    private Integer chkptInterval;
    /**
     * This key mixes camelCase with an uppercase suffix. Jackson's default name for getClassID is
     * also "classID", so here the annotation agrees with the derived name, but it still fixes the
     * key if the method is renamed.
     */
    @JsonProperty("classID")
    private String classID;
    /**
     * This key is still mapped like every other field. An instance read from JSON and written back
     * keeps this value, so removing the field would silently drop the key from the output.
     */
    @JsonProperty("class_info_unused1")
    private Integer classInfoUnused1;
    @JsonProperty("client_compress")
    private Integer clientCompress;
    @JsonProperty("client_encrypt")
    private Integer clientEncrypt;
    @JsonProperty("client_type")
    private Integer clientType;
    @JsonProperty("collect_bmr_info")
    private Integer collectBmrInfo;
    @JsonProperty("collect_tir_info")
    private Integer collectTirInfo;
    @JsonProperty("cross_mount_points")
    private Integer crossMountPoints;
    @JsonProperty("data_class")
    private String dataClass;
    @JsonProperty("data_mover_type")
    private Integer dataMoverType;
    @JsonProperty("db_bkup_share_args")
    private String dbBkupShareArgs;
    /**
     * Long instead of Integer lets values past the int limit bind. For example, 3,000,000,000 fits
     * in a Long, but Integer tops out at 2,147,483,647. This field and effective_date are the only
     * Long fields in the class.
     */
    @JsonProperty("discovery_lifetime")
    private Long discoveryLifetime;
    /**
     * Kept as the raw JSON number; nothing converts it to a date or time type. Any interpretation
     * of the number is left to callers.
     */
    @JsonProperty("effective_date")
    private Long effectiveDate;
    @JsonProperty("enable_meta_indexing")
    private Integer enableMetaIndexing;
    /**
     * The digits in this key are part of the literal name string. The Java name repeats them, and
     * the annotation, not the field name, decides which JSON key matches.
     */
    @JsonProperty("exchange_2010_server_list")
    private List<String> exchange2010ServerList = null;
    @JsonProperty("exchange_source")
    private Integer exchangeSource;
    @JsonProperty("ext_sec_info")
    private Integer extSecInfo;
    @JsonProperty("fail_on_error")
    private Integer failOnError;
    @JsonProperty("follow_nfs_mounts")
    private Integer followNfsMounts;
    @JsonProperty("frozen_image")
    private Integer frozenImage;
    @JsonProperty("generation")
    private Integer generation;
    @JsonProperty("granular_restore_info")
    private Integer granularRestoreInfo;
    @JsonProperty("hyperv_server")
    private String hypervServer;
    /**
     * Jackson's default derivation from getIFRFR would give "ifrfr", which differs from the
     * underscored key. The three matching annotations are what bind "i_f_r_f_r" to this field.
     */
    @JsonProperty("i_f_r_f_r")
    private Integer iFRFR;
    @JsonProperty("ignore_client_direct")
    private Integer ignoreClientDirect;
    @JsonProperty("index_server_name")
    private String indexServerName;
    @JsonProperty("job_subtype")
    private Integer jobSubtype;
    @JsonProperty("keyword")
    private String keyword;
    @JsonProperty("max_frag_size")
    private Integer maxFragSize;
    /**
     * No lower bound is enforced. A JSON value of 0 or -1 is stored exactly as sent, so any limit
     * logic must check the value itself.
     */
    @JsonProperty("max_jobs_per_class")
    private Integer maxJobsPerClass;
    /**
     * Stored as sent with no relation to the size of any list field. A value of 2 alongside a
     * residence list of three entries is kept as is, because nothing here compares them.
     */
    @JsonProperty("number_of_copies")
    private Integer numberOfCopies;
    @JsonProperty("offhost_backup")
    private Integer offhostBackup;
    @JsonProperty("optimized_backup")
    private Integer optimizedBackup;
    @JsonProperty("ora_bkup_arch_file_name_fmt")
    private String oraBkupArchFileNameFmt;
    @JsonProperty("ora_bkup_arch_log_args")
    private String oraBkupArchLogArgs;
    @JsonProperty("ora_bkup_ctrl_file_name_fmt")
    private String oraBkupCtrlFileNameFmt;
    @JsonProperty("ora_bkup_data_file_args")
    private String oraBkupDataFileArgs;
    @JsonProperty("ora_bkup_data_file_name_fmt")
    private String oraBkupDataFileNameFmt;
    @JsonProperty("ora_bkup_fra_file_name_fmt")
    private String oraBkupFraFileNameFmt;
    @JsonProperty("ora_bkup_set_id")
    private String oraBkupSetId;
    @JsonProperty("pfi_enabled")
    private Integer pfiEnabled;
    /**
     * Jackson builds this list from a JSON array, using an ArrayList for a List target by default.
     * Elements keep their array order, and duplicates are not removed.
     */
    @JsonProperty("pool")
    private List<String> pool = null;
    @JsonProperty("priority")
    private Integer priority;
    @JsonProperty("proxy_client")
    private String proxyClient;
    @JsonProperty("res_is_ss")
    private Integer resIsSs;
    /**
     * Held independently of pool. Setting one list never changes the other, and either may be null
     * while the other is filled.
     */
    @JsonProperty("residence")
    private List<String> residence = null;
    @JsonProperty("restore_command")
    private String restoreCommand;
    /**
     * This key is snake_case, while the matching args field further down uses the camelCase key
     * "secondarySnapshotMethodArgs". Both spellings must be kept as written to match the input.
     */
    @JsonProperty("secondary_snapshot_method_list")
    private List<String> secondarySnapshotMethodList = null;
    @JsonProperty("share_group")
    private String shareGroup;
    @JsonProperty("snapshot_method")
    private String snapshotMethod;
    @JsonProperty("snapshot_method_args")
    private String snapshotMethodArgs;
    /**
     * This key is camelCase, unlike its neighbour "snapshot_method_args". Normalising it to
     * snake_case would leave this field null for input that uses the current spelling.
     */
    @JsonProperty("secondarySnapshotMethodArgs")
    private String secondarySnapshotMethodArgs;
    @JsonProperty("streaming")
    private Integer streaming;
    /**
     * The unix_eca_* and win_eca_* fields are separate, parallel groups. Setting a value in one
     * never fills its counterpart in the other, so a caller that needs both must set both.
     */
    @JsonProperty("unix_eca_cert_path")
    private String unixEcaCertPath;
    @JsonProperty("unix_eca_crl_check_level")
    private String unixEcaCrlCheckLevel;
    @JsonProperty("unix_eca_crl_path")
    private String unixEcaCrlPath;
    @JsonProperty("unix_eca_key_passphrasefile")
    private String unixEcaKeyPassphrasefile;
    @JsonProperty("unix_eca_private_key_path")
    private String unixEcaPrivateKeyPath;
    @JsonProperty("unix_eca_trust_store_path")
    private String unixEcaTrustStorePath;
    @JsonProperty("use_alt_client")
    private Integer useAltClient;
    @JsonProperty("use_data_mover")
    private Integer useDataMover;
    @JsonProperty("use_virtual_machine")
    private Integer useVirtualMachine;
    /**
     * Another camelCase key stored as a three-state Boolean. A missing key leaves it null, not
     * false.
     */
    @JsonProperty("useReplicationDirector")
    private Boolean useReplicationDirector;
    @JsonProperty("win_eca_cert_path")
    private String winEcaCertPath;
    /**
     * Unlike the other win_eca_* keys, this one has no unix_eca_* counterpart in this class. Its
     * accessors also sit later, after the private key path accessors.
     */
    @JsonProperty("win_eca_cert_store")
    private String winEcaCertStore;
    @JsonProperty("win_eca_crl_check_level")
    private String winEcaCrlCheckLevel;
    @JsonProperty("win_eca_crl_path")
    private String winEcaCrlPath;
    @JsonProperty("win_eca_key_passphrasefile")
    private String winEcaKeyPassphrasefile;
    @JsonProperty("win_eca_private_key_path")
    private String winEcaPrivateKeyPath;
    @JsonProperty("win_eca_trust_store_path")
    private String winEcaTrustStorePath;
    /**
     * The streaming-related numbers below are stored as received. No relation such as
     * max_streams_per_volume being at most some other field is enforced here.
     */
    @JsonProperty("dynamic_multi_streaming")
    private Integer dynamicMultiStreaming;
    @JsonProperty("max_streams_per_volume")
    private Integer maxStreamsPerVolume;
    @JsonProperty("max_files_in_batch")
    private Integer maxFilesInBatch;
    /**
     * The flag here and the backup_host_pool string below are set independently. A flag with no
     * pool name, or a pool name with no flag, is kept as is; keeping them consistent is the
     * callers' job.
     */
    @JsonProperty("use_backup_host_pool")
    private Integer useBackupHostPool;
    @JsonProperty("backup_host_pool")
    private String backupHostPool;
    @JsonProperty("use_vendor_change_tracking")
    private Integer useVendorChangeTracking;
    /**
     * Typed as String, so the JSON value at this key must be a string. A JSON object or array here
     * does not bind to String and makes Jackson fail the whole deserialization.
     */
    @JsonProperty("cloud_provider_attributes")
    private String cloudProviderAttributes;
    @JsonProperty("cloud_advanced_options")
    private String cloudAdvancedOptions;
    @JsonProperty("kubernetes_advanced_options")
    private String kubernetesAdvancedOptions;
    /**
     * This is the last declared field, but its accessors come before the cloud and kubernetes
     * accessors. As with the other fields, position has no effect on binding.
     */
    @JsonProperty("volume_access_protocol")
    private Integer volumeAccessProtocol;

    /**
     * Field, getter and setter each carry the same key string. Renaming the key means changing all
     * three together; changing only one leaves Jackson with inconsistent names for what should be
     * one property.
     */
    @JsonProperty("ClientListType")
    public Integer getClientListType() {
        return clientListType;
    }

    @JsonProperty("ClientListType")
    public void setClientListType(Integer clientListType) {
        this.clientListType = clientListType;
    }

    @JsonProperty("PolicyTypeText")
    public String getPolicyTypeText() {
        return policyTypeText;
    }

    @JsonProperty("PolicyTypeText")
    public void setPolicyTypeText(String policyTypeText) {
        this.policyTypeText = policyTypeText;
    }

    @JsonProperty("SelectionListType")
    public Integer getSelectionListType() {
        return selectionListType;
    }

    @JsonProperty("SelectionListType")
    public void setSelectionListType(Integer selectionListType) {
        this.selectionListType = selectionListType;
    }

    @JsonProperty("UseAccelerator")
    public Boolean getUseAccelerator() {
        return useAccelerator;
    }

    @JsonProperty("UseAccelerator")
    public void setUseAccelerator(Boolean useAccelerator) {
        this.useAccelerator = useAccelerator;
    }

    @JsonProperty("active")
    public Integer getActive() {
        return active;
    }

    @JsonProperty("active")
    public void setActive(Integer active) {
        this.active = active;
    }

    @JsonProperty("alt_client_name")
    public String getAltClientName() {
        return altClientName;
    }

    @JsonProperty("alt_client_name")
    public void setAltClientName(String altClientName) {
        this.altClientName = altClientName;
    }

    @JsonProperty("application_consistent")
    public Integer getApplicationConsistent() {
        return applicationConsistent;
    }

    @JsonProperty("application_consistent")
    public void setApplicationConsistent(Integer applicationConsistent) {
        this.applicationConsistent = applicationConsistent;
    }

    @JsonProperty("application_defined")
    public String getApplicationDefined() {
        return applicationDefined;
    }

    @JsonProperty("application_defined")
    public void setApplicationDefined(String applicationDefined) {
        this.applicationDefined = applicationDefined;
    }

    @JsonProperty("application_discovery")
    public Integer getApplicationDiscovery() {
        return applicationDiscovery;
    }

    @JsonProperty("application_discovery")
    public void setApplicationDiscovery(Integer applicationDiscovery) {
        this.applicationDiscovery = applicationDiscovery;
    }

    @JsonProperty("asc_apps_and_attr_list")
    public List<String> getAscAppsAndAttrList() {
        return ascAppsAndAttrList;
    }

    @JsonProperty("asc_apps_and_attr_list")
    public void setAscAppsAndAttrList(List<String> ascAppsAndAttrList) {
        this.ascAppsAndAttrList = ascAppsAndAttrList;
    }

    @JsonProperty("auto_managed_label")
    public String getAutoManagedLabel() {
        return autoManagedLabel;
    }

    @JsonProperty("auto_managed_label")
    public void setAutoManagedLabel(String autoManagedLabel) {
        this.autoManagedLabel = autoManagedLabel;
    }

    @JsonProperty("auto_managed_type")
    public Integer getAutoManagedType() {
        return autoManagedType;
    }

    @JsonProperty("auto_managed_type")
    public void setAutoManagedType(Integer autoManagedType) {
        this.autoManagedType = autoManagedType;
    }

    @JsonProperty("backup_command")
    public String getBackupCommand() {
        return backupCommand;
    }

    @JsonProperty("backup_command")
    public void setBackupCommand(String backupCommand) {
        this.backupCommand = backupCommand;
    }

    @JsonProperty("backup_copy")
    public Integer getBackupCopy() {
        return backupCopy;
    }

    @JsonProperty("backup_copy")
    public void setBackupCopy(Integer backupCopy) {
        this.backupCopy = backupCopy;
    }

    @JsonProperty("block_incr")
    public Integer getBlockIncr() {
        return blockIncr;
    }

    @JsonProperty("block_incr")
    public void setBlockIncr(Integer blockIncr) {
        this.blockIncr = blockIncr;
    }

    @JsonProperty("checkpoint")
    public Integer getCheckpoint() {
        return checkpoint;
    }

    @JsonProperty("checkpoint")
    public void setCheckpoint(Integer checkpoint) {
        this.checkpoint = checkpoint;
    }

    @JsonProperty("chkpt_interval")
    public Integer getChkptInterval() {
        return chkptInterval;
    }

    @JsonProperty("chkpt_interval")
    public void setChkptInterval(Integer chkptInterval) {
        this.chkptInterval = chkptInterval;
    }

    @JsonProperty("classID")
    public String getClassID() {
        return classID;
    }

    @JsonProperty("classID")
    public void setClassID(String classID) {
        this.classID = classID;
    }

    @JsonProperty("class_info_unused1")
    public Integer getClassInfoUnused1() {
        return classInfoUnused1;
    }

    @JsonProperty("class_info_unused1")
    public void setClassInfoUnused1(Integer classInfoUnused1) {
        this.classInfoUnused1 = classInfoUnused1;
    }

    @JsonProperty("client_compress")
    public Integer getClientCompress() {
        return clientCompress;
    }

    @JsonProperty("client_compress")
    public void setClientCompress(Integer clientCompress) {
        this.clientCompress = clientCompress;
    }

    @JsonProperty("client_encrypt")
    public Integer getClientEncrypt() {
        return clientEncrypt;
    }

    @JsonProperty("client_encrypt")
    public void setClientEncrypt(Integer clientEncrypt) {
        this.clientEncrypt = clientEncrypt;
    }

    @JsonProperty("client_type")
    public Integer getClientType() {
        return clientType;
    }

    @JsonProperty("client_type")
    public void setClientType(Integer clientType) {
        this.clientType = clientType;
    }

    @JsonProperty("collect_bmr_info")
    public Integer getCollectBmrInfo() {
        return collectBmrInfo;
    }

    @JsonProperty("collect_bmr_info")
    public void setCollectBmrInfo(Integer collectBmrInfo) {
        this.collectBmrInfo = collectBmrInfo;
    }

    @JsonProperty("collect_tir_info")
    public Integer getCollectTirInfo() {
        return collectTirInfo;
    }

    @JsonProperty("collect_tir_info")
    public void setCollectTirInfo(Integer collectTirInfo) {
        this.collectTirInfo = collectTirInfo;
    }

    @JsonProperty("cross_mount_points")
    public Integer getCrossMountPoints() {
        return crossMountPoints;
    }

    @JsonProperty("cross_mount_points")
    public void setCrossMountPoints(Integer crossMountPoints) {
        this.crossMountPoints = crossMountPoints;
    }

    @JsonProperty("data_class")
    public String getDataClass() {
        return dataClass;
    }

    @JsonProperty("data_class")
    public void setDataClass(String dataClass) {
        this.dataClass = dataClass;
    }

    @JsonProperty("data_mover_type")
    public Integer getDataMoverType() {
        return dataMoverType;
    }

    @JsonProperty("data_mover_type")
    public void setDataMoverType(Integer dataMoverType) {
        this.dataMoverType = dataMoverType;
    }

    @JsonProperty("db_bkup_share_args")
    public String getDbBkupShareArgs() {
        return dbBkupShareArgs;
    }

    @JsonProperty("db_bkup_share_args")
    public void setDbBkupShareArgs(String dbBkupShareArgs) {
        this.dbBkupShareArgs = dbBkupShareArgs;
    }

    /**
     * The deployment_* accessors start here, out of the order of the field declarations. Grouping
     * does not affect binding, so new accessors can go anywhere as long as the annotation string
     * matches.
     */
    @JsonProperty("deployment_cert_source")
    public String getDeploymentCertSource() {
        return deploymentCertSource;
    }

    @JsonProperty("deployment_cert_source")
    public void setDeploymentCertSource(String deploymentCertSource) {
        this.deploymentCertSource = deploymentCertSource;
    }

    @JsonProperty("deployment_installable")
    public String getDeploymentInstallable() {
        return deploymentInstallable;
    }

    @JsonProperty("deployment_installable")
    public void setDeploymentInstallable(String deploymentInstallable) {
        this.deploymentInstallable = deploymentInstallable;
    }

    @JsonProperty("deployment_limit_jobs")
    public Integer getDeploymentLimitJobs() {
        return deploymentLimitJobs;
    }

    @JsonProperty("deployment_limit_jobs")
    public void setDeploymentLimitJobs(Integer deploymentLimitJobs) {
        this.deploymentLimitJobs = deploymentLimitJobs;
    }

    @JsonProperty("deployment_master_server")
    public String getDeploymentMasterServer() {
        return deploymentMasterServer;
    }

    @JsonProperty("deployment_master_server")
    public void setDeploymentMasterServer(String deploymentMasterServer) {
        this.deploymentMasterServer = deploymentMasterServer;
    }

    @JsonProperty("deployment_media_server")
    public String getDeploymentMediaServer() {
        return deploymentMediaServer;
    }

    @JsonProperty("deployment_media_server")
    public void setDeploymentMediaServer(String deploymentMediaServer) {
        this.deploymentMediaServer = deploymentMediaServer;
    }

    @JsonProperty("deployment_options")
    public String getDeploymentOptions() {
        return deploymentOptions;
    }

    @JsonProperty("deployment_options")
    public void setDeploymentOptions(String deploymentOptions) {
        this.deploymentOptions = deploymentOptions;
    }

    @JsonProperty("deployment_unix_stage_loc")
    public String getDeploymentUnixStageLoc() {
        return deploymentUnixStageLoc;
    }

    @JsonProperty("deployment_unix_stage_loc")
    public void setDeploymentUnixStageLoc(String deploymentUnixStageLoc) {
        this.deploymentUnixStageLoc = deploymentUnixStageLoc;
    }

    @JsonProperty("deployment_use_existing_certs")
    public Boolean getDeploymentUseExistingCerts() {
        return deploymentUseExistingCerts;
    }

    @JsonProperty("deployment_use_existing_certs")
    public void setDeploymentUseExistingCerts(Boolean deploymentUseExistingCerts) {
        this.deploymentUseExistingCerts = deploymentUseExistingCerts;
    }

    @JsonProperty("deployment_win_stage_loc")
    public String getDeploymentWinStageLoc() {
        return deploymentWinStageLoc;
    }

    @JsonProperty("deployment_win_stage_loc")
    public void setDeploymentWinStageLoc(String deploymentWinStageLoc) {
        this.deploymentWinStageLoc = deploymentWinStageLoc;
    }

    @JsonProperty("discovery_lifetime")
    public Long getDiscoveryLifetime() {
        return discoveryLifetime;
    }

    @JsonProperty("discovery_lifetime")
    public void setDiscoveryLifetime(Long discoveryLifetime) {
        this.discoveryLifetime = discoveryLifetime;
    }

    @JsonProperty("effective_date")
    public Long getEffectiveDate() {
        return effectiveDate;
    }

    @JsonProperty("effective_date")
    public void setEffectiveDate(Long effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    @JsonProperty("enable_meta_indexing")
    public Integer getEnableMetaIndexing() {
        return enableMetaIndexing;
    }

    @JsonProperty("enable_meta_indexing")
    public void setEnableMetaIndexing(Integer enableMetaIndexing) {
        this.enableMetaIndexing = enableMetaIndexing;
    }

    @JsonProperty("exchange_2010_server_list")
    public List<String> getExchange2010ServerList() {
        return exchange2010ServerList;
    }

    @JsonProperty("exchange_2010_server_list")
    public void setExchange2010ServerList(List<String> exchange2010ServerList) {
        this.exchange2010ServerList = exchange2010ServerList;
    }

    @JsonProperty("exchange_source")
    public Integer getExchangeSource() {
        return exchangeSource;
    }

    @JsonProperty("exchange_source")
    public void setExchangeSource(Integer exchangeSource) {
        this.exchangeSource = exchangeSource;
    }

    @JsonProperty("ext_sec_info")
    public Integer getExtSecInfo() {
        return extSecInfo;
    }

    @JsonProperty("ext_sec_info")
    public void setExtSecInfo(Integer extSecInfo) {
        this.extSecInfo = extSecInfo;
    }

    @JsonProperty("fail_on_error")
    public Integer getFailOnError() {
        return failOnError;
    }

    @JsonProperty("fail_on_error")
    public void setFailOnError(Integer failOnError) {
        this.failOnError = failOnError;
    }

    @JsonProperty("follow_nfs_mounts")
    public Integer getFollowNfsMounts() {
        return followNfsMounts;
    }

    @JsonProperty("follow_nfs_mounts")
    public void setFollowNfsMounts(Integer followNfsMounts) {
        this.followNfsMounts = followNfsMounts;
    }

    @JsonProperty("frozen_image")
    public Integer getFrozenImage() {
        return frozenImage;
    }

    @JsonProperty("frozen_image")
    public void setFrozenImage(Integer frozenImage) {
        this.frozenImage = frozenImage;
    }

    @JsonProperty("generation")
    public Integer getGeneration() {
        return generation;
    }

    @JsonProperty("generation")
    public void setGeneration(Integer generation) {
        this.generation = generation;
    }

    @JsonProperty("granular_restore_info")
    public Integer getGranularRestoreInfo() {
        return granularRestoreInfo;
    }

    @JsonProperty("granular_restore_info")
    public void setGranularRestoreInfo(Integer granularRestoreInfo) {
        this.granularRestoreInfo = granularRestoreInfo;
    }

    @JsonProperty("hyperv_server")
    public String getHypervServer() {
        return hypervServer;
    }

    @JsonProperty("hyperv_server")
    public void setHypervServer(String hypervServer) {
        this.hypervServer = hypervServer;
    }

    @JsonProperty("i_f_r_f_r")
    public Integer getIFRFR() {
        return iFRFR;
    }

    @JsonProperty("i_f_r_f_r")
    public void setIFRFR(Integer iFRFR) {
        this.iFRFR = iFRFR;
    }

    @JsonProperty("ignore_client_direct")
    public Integer getIgnoreClientDirect() {
        return ignoreClientDirect;
    }

    @JsonProperty("ignore_client_direct")
    public void setIgnoreClientDirect(Integer ignoreClientDirect) {
        this.ignoreClientDirect = ignoreClientDirect;
    }

    @JsonProperty("index_server_name")
    public String getIndexServerName() {
        return indexServerName;
    }

    @JsonProperty("index_server_name")
    public void setIndexServerName(String indexServerName) {
        this.indexServerName = indexServerName;
    }

    @JsonProperty("job_subtype")
    public Integer getJobSubtype() {
        return jobSubtype;
    }

    @JsonProperty("job_subtype")
    public void setJobSubtype(Integer jobSubtype) {
        this.jobSubtype = jobSubtype;
    }

    @JsonProperty("keyword")
    public String getKeyword() {
        return keyword;
    }

    @JsonProperty("keyword")
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @JsonProperty("max_frag_size")
    public Integer getMaxFragSize() {
        return maxFragSize;
    }

    @JsonProperty("max_frag_size")
    public void setMaxFragSize(Integer maxFragSize) {
        this.maxFragSize = maxFragSize;
    }

    @JsonProperty("max_jobs_per_class")
    public Integer getMaxJobsPerClass() {
        return maxJobsPerClass;
    }

    @JsonProperty("max_jobs_per_class")
    public void setMaxJobsPerClass(Integer maxJobsPerClass) {
        this.maxJobsPerClass = maxJobsPerClass;
    }

    @JsonProperty("number_of_copies")
    public Integer getNumberOfCopies() {
        return numberOfCopies;
    }

    @JsonProperty("number_of_copies")
    public void setNumberOfCopies(Integer numberOfCopies) {
        this.numberOfCopies = numberOfCopies;
    }

    @JsonProperty("offhost_backup")
    public Integer getOffhostBackup() {
        return offhostBackup;
    }

    @JsonProperty("offhost_backup")
    public void setOffhostBackup(Integer offhostBackup) {
        this.offhostBackup = offhostBackup;
    }

    @JsonProperty("optimized_backup")
    public Integer getOptimizedBackup() {
        return optimizedBackup;
    }

    @JsonProperty("optimized_backup")
    public void setOptimizedBackup(Integer optimizedBackup) {
        this.optimizedBackup = optimizedBackup;
    }

    @JsonProperty("ora_bkup_arch_file_name_fmt")
    public String getOraBkupArchFileNameFmt() {
        return oraBkupArchFileNameFmt;
    }

    @JsonProperty("ora_bkup_arch_file_name_fmt")
    public void setOraBkupArchFileNameFmt(String oraBkupArchFileNameFmt) {
        this.oraBkupArchFileNameFmt = oraBkupArchFileNameFmt;
    }

    @JsonProperty("ora_bkup_arch_log_args")
    public String getOraBkupArchLogArgs() {
        return oraBkupArchLogArgs;
    }

    @JsonProperty("ora_bkup_arch_log_args")
    public void setOraBkupArchLogArgs(String oraBkupArchLogArgs) {
        this.oraBkupArchLogArgs = oraBkupArchLogArgs;
    }

    @JsonProperty("ora_bkup_ctrl_file_name_fmt")
    public String getOraBkupCtrlFileNameFmt() {
        return oraBkupCtrlFileNameFmt;
    }

    @JsonProperty("ora_bkup_ctrl_file_name_fmt")
    public void setOraBkupCtrlFileNameFmt(String oraBkupCtrlFileNameFmt) {
        this.oraBkupCtrlFileNameFmt = oraBkupCtrlFileNameFmt;
    }

    @JsonProperty("ora_bkup_data_file_args")
    public String getOraBkupDataFileArgs() {
        return oraBkupDataFileArgs;
    }

    @JsonProperty("ora_bkup_data_file_args")
    public void setOraBkupDataFileArgs(String oraBkupDataFileArgs) {
        this.oraBkupDataFileArgs = oraBkupDataFileArgs;
    }

    @JsonProperty("ora_bkup_data_file_name_fmt")
    public String getOraBkupDataFileNameFmt() {
        return oraBkupDataFileNameFmt;
    }

    @JsonProperty("ora_bkup_data_file_name_fmt")
    public void setOraBkupDataFileNameFmt(String oraBkupDataFileNameFmt) {
        this.oraBkupDataFileNameFmt = oraBkupDataFileNameFmt;
    }

    @JsonProperty("ora_bkup_fra_file_name_fmt")
    public String getOraBkupFraFileNameFmt() {
        return oraBkupFraFileNameFmt;
    }

    @JsonProperty("ora_bkup_fra_file_name_fmt")
    public void setOraBkupFraFileNameFmt(String oraBkupFraFileNameFmt) {
        this.oraBkupFraFileNameFmt = oraBkupFraFileNameFmt;
    }

    @JsonProperty("ora_bkup_set_id")
    public String getOraBkupSetId() {
        return oraBkupSetId;
    }

    @JsonProperty("ora_bkup_set_id")
    public void setOraBkupSetId(String oraBkupSetId) {
        this.oraBkupSetId = oraBkupSetId;
    }

    @JsonProperty("pfi_enabled")
    public Integer getPfiEnabled() {
        return pfiEnabled;
    }

    @JsonProperty("pfi_enabled")
    public void setPfiEnabled(Integer pfiEnabled) {
        this.pfiEnabled = pfiEnabled;
    }

    @JsonProperty("pool")
    public List<String> getPool() {
        return pool;
    }

    @JsonProperty("pool")
    public void setPool(List<String> pool) {
        this.pool = pool;
    }

    @JsonProperty("priority")
    public Integer getPriority() {
        return priority;
    }

    @JsonProperty("priority")
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @JsonProperty("proxy_client")
    public String getProxyClient() {
        return proxyClient;
    }

    @JsonProperty("proxy_client")
    public void setProxyClient(String proxyClient) {
        this.proxyClient = proxyClient;
    }

    @JsonProperty("res_is_ss")
    public Integer getResIsSs() {
        return resIsSs;
    }

    @JsonProperty("res_is_ss")
    public void setResIsSs(Integer resIsSs) {
        this.resIsSs = resIsSs;
    }

    @JsonProperty("residence")
    public List<String> getResidence() {
        return residence;
    }

    @JsonProperty("residence")
    public void setResidence(List<String> residence) {
        this.residence = residence;
    }

    @JsonProperty("restore_command")
    public String getRestoreCommand() {
        return restoreCommand;
    }

    @JsonProperty("restore_command")
    public void setRestoreCommand(String restoreCommand) {
        this.restoreCommand = restoreCommand;
    }

    @JsonProperty("secondary_snapshot_method_list")
    public List<String> getSecondarySnapshotMethodList() {
        return secondarySnapshotMethodList;
    }

    @JsonProperty("secondary_snapshot_method_list")
    public void setSecondarySnapshotMethodList(List<String> secondarySnapshotMethodList) {
        this.secondarySnapshotMethodList = secondarySnapshotMethodList;
    }

    @JsonProperty("share_group")
    public String getShareGroup() {
        return shareGroup;
    }

    @JsonProperty("share_group")
    public void setShareGroup(String shareGroup) {
        this.shareGroup = shareGroup;
    }

    @JsonProperty("snapshot_method")
    public String getSnapshotMethod() {
        return snapshotMethod;
    }

    @JsonProperty("snapshot_method")
    public void setSnapshotMethod(String snapshotMethod) {
        this.snapshotMethod = snapshotMethod;
    }

    @JsonProperty("snapshot_method_args")
    public String getSnapshotMethodArgs() {
        return snapshotMethodArgs;
    }

    @JsonProperty("snapshot_method_args")
    public void setSnapshotMethodArgs(String snapshotMethodArgs) {
        this.snapshotMethodArgs = snapshotMethodArgs;
    }

    @JsonProperty("secondarySnapshotMethodArgs")
    public String getSecondarySnapshotMethodArgs() {
        return secondarySnapshotMethodArgs;
    }

    @JsonProperty("secondarySnapshotMethodArgs")
    public void setSecondarySnapshotMethodArgs(String secondarySnapshotMethodArgs) {
        this.secondarySnapshotMethodArgs = secondarySnapshotMethodArgs;
    }

    @JsonProperty("streaming")
    public Integer getStreaming() {
        return streaming;
    }

    @JsonProperty("streaming")
    public void setStreaming(Integer streaming) {
        this.streaming = streaming;
    }

    @JsonProperty("unix_eca_cert_path")
    public String getUnixEcaCertPath() {
        return unixEcaCertPath;
    }

    @JsonProperty("unix_eca_cert_path")
    public void setUnixEcaCertPath(String unixEcaCertPath) {
        this.unixEcaCertPath = unixEcaCertPath;
    }

    @JsonProperty("unix_eca_crl_check_level")
    public String getUnixEcaCrlCheckLevel() {
        return unixEcaCrlCheckLevel;
    }

    @JsonProperty("unix_eca_crl_check_level")
    public void setUnixEcaCrlCheckLevel(String unixEcaCrlCheckLevel) {
        this.unixEcaCrlCheckLevel = unixEcaCrlCheckLevel;
    }

    @JsonProperty("unix_eca_crl_path")
    public String getUnixEcaCrlPath() {
        return unixEcaCrlPath;
    }

    @JsonProperty("unix_eca_crl_path")
    public void setUnixEcaCrlPath(String unixEcaCrlPath) {
        this.unixEcaCrlPath = unixEcaCrlPath;
    }

    @JsonProperty("unix_eca_key_passphrasefile")
    public String getUnixEcaKeyPassphrasefile() {
        return unixEcaKeyPassphrasefile;
    }

    @JsonProperty("unix_eca_key_passphrasefile")
    public void setUnixEcaKeyPassphrasefile(String unixEcaKeyPassphrasefile) {
        this.unixEcaKeyPassphrasefile = unixEcaKeyPassphrasefile;
    }

    @JsonProperty("unix_eca_private_key_path")
    public String getUnixEcaPrivateKeyPath() {
        return unixEcaPrivateKeyPath;
    }

    @JsonProperty("unix_eca_private_key_path")
    public void setUnixEcaPrivateKeyPath(String unixEcaPrivateKeyPath) {
        this.unixEcaPrivateKeyPath = unixEcaPrivateKeyPath;
    }

    @JsonProperty("unix_eca_trust_store_path")
    public String getUnixEcaTrustStorePath() {
        return unixEcaTrustStorePath;
    }

    @JsonProperty("unix_eca_trust_store_path")
    public void setUnixEcaTrustStorePath(String unixEcaTrustStorePath) {
        this.unixEcaTrustStorePath = unixEcaTrustStorePath;
    }

    @JsonProperty("use_alt_client")
    public Integer getUseAltClient() {
        return useAltClient;
    }

    @JsonProperty("use_alt_client")
    public void setUseAltClient(Integer useAltClient) {
        this.useAltClient = useAltClient;
    }

    @JsonProperty("use_data_mover")
    public Integer getUseDataMover() {
        return useDataMover;
    }

    @JsonProperty("use_data_mover")
    public void setUseDataMover(Integer useDataMover) {
        this.useDataMover = useDataMover;
    }

    @JsonProperty("use_virtual_machine")
    public Integer getUseVirtualMachine() {
        return useVirtualMachine;
    }

    @JsonProperty("use_virtual_machine")
    public void setUseVirtualMachine(Integer useVirtualMachine) {
        this.useVirtualMachine = useVirtualMachine;
    }

    @JsonProperty("useReplicationDirector")
    public Boolean getUseReplicationDirector() {
        return useReplicationDirector;
    }

    @JsonProperty("useReplicationDirector")
    public void setUseReplicationDirector(Boolean useReplicationDirector) {
        this.useReplicationDirector = useReplicationDirector;
    }

    @JsonProperty("win_eca_cert_path")
    public String getWinEcaCertPath() {
        return winEcaCertPath;
    }

    @JsonProperty("win_eca_cert_path")
    public void setWinEcaCertPath(String winEcaCertPath) {
        this.winEcaCertPath = winEcaCertPath;
    }

    @JsonProperty("win_eca_crl_check_level")
    public String getWinEcaCrlCheckLevel() {
        return winEcaCrlCheckLevel;
    }

    @JsonProperty("win_eca_crl_check_level")
    public void setWinEcaCrlCheckLevel(String winEcaCrlCheckLevel) {
        this.winEcaCrlCheckLevel = winEcaCrlCheckLevel;
    }

    @JsonProperty("win_eca_crl_path")
    public String getWinEcaCrlPath() {
        return winEcaCrlPath;
    }

    @JsonProperty("win_eca_crl_path")
    public void setWinEcaCrlPath(String winEcaCrlPath) {
        this.winEcaCrlPath = winEcaCrlPath;
    }

    @JsonProperty("win_eca_key_passphrasefile")
    public String getWinEcaKeyPassphrasefile() {
        return winEcaKeyPassphrasefile;
    }

    @JsonProperty("win_eca_key_passphrasefile")
    public void setWinEcaKeyPassphrasefile(String winEcaKeyPassphrasefile) {
        this.winEcaKeyPassphrasefile = winEcaKeyPassphrasefile;
    }

    @JsonProperty("win_eca_private_key_path")
    public String getWinEcaPrivateKeyPath() {
        return winEcaPrivateKeyPath;
    }

    @JsonProperty("win_eca_private_key_path")
    public void setWinEcaPrivateKeyPath(String winEcaPrivateKeyPath) {
        this.winEcaPrivateKeyPath = winEcaPrivateKeyPath;
    }

    /**
     * These accessors sit after the private key path accessors, although the field is declared
     * after cert_path. Position does not matter to Jackson.
     */
    @JsonProperty("win_eca_cert_store")
    public String getWinEcaCertStore() {
        return winEcaCertStore;
    }

    @JsonProperty("win_eca_cert_store")
    public void setWinEcaCertStore(String winEcaCertStore) {
        this.winEcaCertStore = winEcaCertStore;
    }

    @JsonProperty("win_eca_trust_store_path")
    public String getWinEcaTrustStorePath() {
        return winEcaTrustStorePath;
    }

    @JsonProperty("win_eca_trust_store_path")
    public void setWinEcaTrustStorePath(String winEcaTrustStorePath) {
        this.winEcaTrustStorePath = winEcaTrustStorePath;
    }

    @JsonProperty("dynamic_multi_streaming")
    public Integer getDynamicMultiStreaming() {
        return dynamicMultiStreaming;
    }

    @JsonProperty("dynamic_multi_streaming")
    public void setDynamicMultiStreaming(Integer dynamicMultiStreaming) {
        this.dynamicMultiStreaming = dynamicMultiStreaming;
    }

    @JsonProperty("max_streams_per_volume")
    public Integer getMaxStreamsPerVolume() {
        return maxStreamsPerVolume;
    }

    @JsonProperty("max_streams_per_volume")
    public void setMaxStreamsPerVolume(Integer maxStreamsPerVolume) {
        this.maxStreamsPerVolume = maxStreamsPerVolume;
    }

    @JsonProperty("max_files_in_batch")
    public Integer getMaxFilesInBatch() {
        return maxFilesInBatch;
    }

    @JsonProperty("max_files_in_batch")
    public void setMaxFilesInBatch(Integer maxFilesInBatch) {
        this.maxFilesInBatch = maxFilesInBatch;
    }

    @JsonProperty("use_backup_host_pool")
    public Integer getUseBackupHostPool() {
        return useBackupHostPool;
    }

    @JsonProperty("use_backup_host_pool")
    public void setUseBackupHostPool(Integer useBackupHostPool) {
        this.useBackupHostPool = useBackupHostPool;
    }

    @JsonProperty("backup_host_pool")
    public String getBackupHostPool() {
        return backupHostPool;
    }

    @JsonProperty("backup_host_pool")
    public void setBackupHostPool(String backupHostPool) {
        this.backupHostPool = backupHostPool;
    }

    @JsonProperty("use_vendor_change_tracking")
    public Integer getUseVendorChangeTracking() {
        return useVendorChangeTracking;
    }

    @JsonProperty("use_vendor_change_tracking")
    public void setUseVendorChangeTracking(Integer useVendorChangeTracking) {
        this.useVendorChangeTracking = useVendorChangeTracking;
    }

    @JsonProperty("volume_access_protocol")
    public Integer getVolumeAccessProtocol() {
        return volumeAccessProtocol;
    }

    @JsonProperty("volume_access_protocol")
    public void setVolumeAccessProtocol(Integer volumeAccessProtocol) {
        this.volumeAccessProtocol = volumeAccessProtocol;
    }

    @JsonProperty("cloud_provider_attributes")
    public String getCloudProviderAttributes() {
        return cloudProviderAttributes;
    }

    @JsonProperty("cloud_provider_attributes")
    public void setCloudProviderAttributes(String cloudProviderAttributes) {
        this.cloudProviderAttributes = cloudProviderAttributes;
    }

    @JsonProperty("cloud_advanced_options")
    public String getCloudAdvancedOptions() {
        return cloudAdvancedOptions;
    }

    @JsonProperty("cloud_advanced_options")
    public void setCloudAdvancedOptions(String cloudAdvancedOptions) {
        this.cloudAdvancedOptions = cloudAdvancedOptions;
    }

    @JsonProperty("kubernetes_advanced_options")
    public String getKubernetesAdvancedOptions() {
        return kubernetesAdvancedOptions;
    }

    @JsonProperty("kubernetes_advanced_options")
    public void setKubernetesAdvancedOptions(String kubernetesAdvancedOptions) {
        this.kubernetesAdvancedOptions = kubernetesAdvancedOptions;
    }

}
