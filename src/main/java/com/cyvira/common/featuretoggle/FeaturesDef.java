package com.cyvira.common.featuretoggle;

/**
 * Feature toggle values: 1 means the feature is on, 0 means it is off.
 */
public class FeaturesDef {

    // IN-DEV build toggle.
    public static final int FTO_INDEV = 0;

    // NBX build toggle
    public static final int FTO_NBX = 0;

    // IN-PROD
    public static final int FTO_INPROD = 1; // Features that have got into prod branch.

    // Toggles used for tests.
    public static final int FTO_SANDBOX = 0;
    /**
     * FTO_UNITTEST1 and FTO_UNITTEST2 hold 0 while FTO_UNITTEST3 and FTO_UNITTEST4 hold 1, so the
     * test toggles offer both the off and the on state. Changing any of them changes which state
     * it offers.
     */
    public static final int FTO_UNITTEST1 = 0; // For unit test.
    public static final int FTO_UNITTEST2 = 0; // For unit test.
    public static final int FTO_UNITTEST3 = 1; // For unit test.
    public static final int FTO_UNITTEST4 = 1; // For unit test.

    // Toggles used for samples.
    public static final int FTO_SAMPLE1 = 0; // For sample purposes.

    /// [BEGIN] FTO TOGGLES [FTO_TOGGLE: OFF|ON]

    public static final int FTO_ORA_ACCLIC = 1; // Oracle Acceleration License.

    /**
     * Each toggle is a static final int with a literal value, so Java treats it as a compile-time
     * constant and copies the value into every class that reads it. Flipping a value takes effect
     * only in classes recompiled against this file. Only 0 (off) and 1 (on) are defined, and a
     * check written as "== 1" agrees with one written as "!= 0" only while every value stays 0 or
     * 1.
     */
    public static final int FTO_ORACLE_COPILOT_IR = 1; // Oracle Incremental (alt) backup (CoPilot+IR).

    public static final int FTO_SELECTIVE_VMDK_RESTORE_GUI = 1; // Selective VMDK restore.

    /**
     * The name runs onto the next line, and the 1 on that line is this toggle's value.
     */
    public static final int FTO_ENABLE_NON_ASCII_CHARACTERS_IN_VM_OBJECTS_WHEN_CLIENT_ID_NOT_DISPLAY_NAME =
            1; // Non-English language encoding

    public static final int FTO_CMD_NBSTOP = 1; // nbstop

    public static final int FTO_ORA_RAC_IN_OIP = 1; // Oracle RAC in OIP

    public static final int FTO_NBU_HYPERSCALE_INTEGRATION = 0; // NBU-HyperScale integration

    public static final int FTO_RETENTION_LEVEL = 0; // Retention Level

    public static final int FTO_GLACIER = 1; // Amazon Glacier support

    public static final int FTO_SLIC_LICENSING = 0; // SLIC Licensing

    public static final int FTO_NBU_CLOUDPOINT_INTEGRATION_CLOUD = 1; // CloudPoint Integration.

    public static final int FTO_GLACIER_VAULT = 1; // Amazon Glacier Vault

    public static final int FTO_DEPLOYMENT = 1; // Package Deployment (Discovery and Push Deployment)

    public static final int FTO_RBAC_ENFORCEMENT = 1; // RBAC enforcement - Server Backend part

    public static final int FTO_OIP_PRE_POST = 1; // Oracle Pre and Post script support.

    public static final int FTO_16GB_FIBRE_CHANNEL = 1; // SCST 16 GB Fibre Channel Support

    public static final int FTO_GDPR = 1; // GDPR

    public static final int FTO_VMWARE_CLOUD = 1; // VMWare cloud.

    public static final int FTO_MANAGE_VIA_EXCEPTION_MUX = 1; // Manage via exception MUX.

    public static final int FTO_MUX_MSSQL_METADATA = 1; // MSSQL MUX metadata.

    public static final int FTO_NVE296 = 1;

    public static final int FTO_VCENTER_PLUGIN_API = 0; // vCenter Plugin API.

    public static final int FTO_SCVMM_PLUGIN_API = 0; // SCVMM Plugin API.

    public static final int FTO_ORACLE_MUX = 0; // Oracle Metadata MUX.

    public static final int FTO_ORACLE_ASSET_PLUGIN = 0; // Oracle Asset Plugin.

    public static final int FTO_MSDPX_INSTANT_ACCESS_SQL = 1; // MSDPX Instant Access SQL

    public static final int FTO_IMAGE_SHARE = 1; // Image sharing.

    public static final int FTO_CATALOG_IMAGE_API_EXPTIME = 1; // Expiration time in the catalog image API.

    public static final int FTO_PERSISTENT_CHILD_PROC_BPDBM = 1; // Persistent child processes for bpdbm.

    public static final int FTO_DEFAULT_ENABLE_DBLIB_CONNECTION_CACHE = 0; // DBLIB connection cache enabled by default.

    public static final int FTO_AWSLPSUPPORT = 1; // AWS-LP integration.

    public static final int FTO_VMWARE_XFS_MAPPING = 1; // VMWare XFS mapping support

    public static final int FTO_NBX_POLICY = 0; // NBX Policy

    public static final int FTO_RETENTION_LEVEL_API = 1; // Retention Level APIs.

    public static final int FTO_BMR_AIX_HPUX_SEC_COMMS = 1; // BMR secure communications on AIX and HP-UX.

    public static final int FTO_STORAGE_BACKUPSIZE_API = 1; // Storage Usage API - backup flow.

    public static final int FTO_CAPACITY_DEFAULT_API = 1; // Default Capacity API.

    public static final int FTO_CAPACITY_CLIENT_API = 1; // Client Capacity API.

    public static final int FTO_CAPACITY_MASTER_TREND_API = 1; // Master Backup Trend API.

    public static final int FTO_MSDPX_INSTANT_ACCESS_NBU_JOBS = 1; // MSDPX Instant Access - NBU Jobs

    public static final int FTO_OPENSTACK_PROTECTION = 1; // OpenStack protection.

    public static final int FTO_CAPACITY_POLICY_TYPE_TREND_API = 1; // Policy Type Trend API

    public static final int FTO_FASTPACKAGES = 0; // Fast build packages.

    public static final int FTO_ASSET_GROUP_API = 1; // Asset Group API

    public static final int FTO_MSDPX_INSTANT_ACCESS_UNIVERSAL_SHARE = 1; // MSDPX Instant Access - Universal Share

    public static final int FTO_HMI_SFR = 1; // HMI single file restore.

    public static final int FTO_VMWARE_NAS_SUPPORT = 0; // VMware NAS support.

    public static final int FTO_CIP_SUPPORT = 1; // CIP support.

    public static final int FTO_SLO_ENGINE_API_V4 = 1; // SLO Engine API version 4.

    public static final int FTO_PEM_PROTECTION_PLAN_SUPPORT = 0; // PEM protection plan support.

    public static final int FTO_CCT_ENABLED_VMWARE_BACKUP = 1; // CCT enabled VMware backup.

    public static final int FTO_WORKLOAD_SUPPORT_KUBERNETES = 1; // Kubernetes workload support.

    public static final int FTO_ASSET_SERVICE_PLUGIN_KUBERNETES = 1; // Kubernetes Asset Service plugin.

    public static final int FTO_CCT_ACCL_ENABLED_VMWARE_BACKUP = 1; // CCT accelerator enabled VMware backup.

    /**
     * Failure injection is held at 0. The three CoPilot HA failure-injection toggles further down
     * also hold 0.
     */
    public static final int FTO_INJECT_FAILURES = 0; // Failure injection.

    public static final int FTO_RBAC_ADMIN_ROLE_TEMPLATES = 1; // RBAC admin role templates.

    public static final int FTO_NBX_MAIN_TOGGLE = 0; // NBX main feature toggle.

    /**
     * FTO_NBX_POLICY, FTO_NBX_MAIN_TOGGLE and this version 2 toggle all hold 0.
     */
    public static final int FTO_NBX_POLICY_V2 = 0; // NBX Policy Version 2.

    public static final int FTO_CASSANDRA_BKP_RECOVERY_NBU_INTEGRATION = 0; // Cassandra backup and recovery - CyviRa integration

    public static final int FTO_TPCA_CERT_SUPPORT = 1; // TPCA certificate.

    public static final int FTO_RECOVERYPOINTS_API = 1; // Recoverypoints API.

    public static final int FTO_RESTFUL_APIKEYS = 1; // API Keys framework.

    public static final int FTO_BIGDATA_RHV = 0; // BigData RHV support

    public static final int FTO_NAT_SUPPORT = 1; // NAT support.

    public static final int FTO_MSSQL_AG = 1; // MSSQL Availability Groups

    public static final int FTO_CONFIGURABLE_OBJECT_SIZE = 1; // Configurable object size.

    public static final int FTO_AZURE_ARCHIVE = 1; // Microsoft Azure Archive Storage

    public static final int FTO_NB_SSO = 0; // CyviRa SSO.

    public static final int FTO_NBU_ON_PREM_SNAPSHOT_EXPORT = 1; // On-premises snapshot export.

    public static final int FTO_CHECKED_BUILD = 0; // Checked build toggle

    public static final int FTO_SCALEOUT_DB = 0; // Scale-out database.

    public static final int FTO_WIN_CERT_STORE = 1; // Windows certificate store.

    public static final int FTO_BMR_EXTPROC = 0; // BMR external processes.

    public static final int FTO_ASSETDB_API = 1; // AssetDB APIs

    public static final int FTO_IPV6_NBFSD = 1; // IPv6 enhancements to NBFSD

    public static final int FTO_SECURE_COMM_PROXY = 1; // The Secure Communication Proxy

    public static final int FTO_CLOUD_AWS_IAM_ROLE = 1; // Cloud Backup/Restore using AWS IAM Role (JUI Part)

    public static final int FTO_AGENTLESS_SFR_RESTORE = 1; // Agentless (Clientless) SFR / Clientless File/Folder restore

    public static final int FTO_TPCA_JAVA_GUI_COMMS = 1; // TPCA Java GUI Communications

    public static final int FTO_ASSET_LIFECYCLE_CLEANUP = 1; // Asset Lifecycle cleanup.

    public static final int FTO_NBU_CREDENTIAL_CHECK = 1; // CyviRa credential check.

    public static final int FTO_ISM_V3_IN_CLOUD = 1; // ISMv3 - Storage management in cloud environment

    public static final int FTO_AGENTLESS_SFR_RESTORE_DEPLOYMENT = 1; // Agentless (Clientless) SFR / Clientless file/folder restore, Deployment part

    public static final int FTO_MANUAL_BACKUP_API = 1; // Manual backup API.

    public static final int FTO_BACKUP_NOW_API = 1; // Backup now API.

    public static final int FTO_CONFIGURATION_MANAGEMENT_API = 1; // Configuration management API.

    public static final int FTO_SELECTIVE_VMDK_DISK_BACKUP = 1; // Selective VMDK Disk Backup

    public static final int FTO_TARGETED_AIR_SECURE_COMM = 1; // Secure communication for Targeted AIR.

    public static final int FTO_CRL_SECURE_COMM = 1; // Certificate revocation (CRL).

    public static final int FTO_BMR_SECURE_COMMS_MVP1 = 1; // BMR Secure Communications.

    public static final int FTO_WEB_UI = 1; // Web UI.

    public static final int FTO_SLP_AIR_IMPORT_CONFIRMATION = 1; // SLP AIR import confirmation.

    public static final int FTO_CATALOG_SECURE_COMM = 1; // Secure communication for catalog.

    public static final int FTO_DB_SCRIPT_ALLOW = 1; // Allow database scripts.

    public static final int FTO_HYPERV_CLIENTLESS_FILE_FOLDER_RESTORE = 0; // Hyper-V Clientless File/Folder Restore

    public static final int FTO_AUDIT_CVFS = 1; // CVFS auditing.

    public static final int FTO_RESTART_SERVICE_DIALOG_BOX_VALIDATION = 1; // Validate if CyviRa is installed and available

    public static final int FTO_BIGDATA_FRAMEWORK = 1; // Support for Bigdata framework.

    public static final int FTO_NUTANIX_AHV = 1; // Nutanix AHV support.

    public static final int FTO_OIP_NO_OS_CRED = 1; // OIP without OS credentials

    public static final int FTO_API_VERSIONING_IMPLEMENTATION = 1; // API versioning implementation

    public static final int FTO_VMWARE_ACCLIC = 1; // VMWare Accelerator Licence.

    public static final int FTO_BIGDATA_HADOOP = 1; // Support for BigData Hadoop.

    public static final int FTO_BIGDATA_HBASE = 0; // Support for BigData Hbase.

    public static final int FTO_CATALOG_IMAGE_API = 1; // Catalog image API.

    public static final int FTO_ACT_LIC_NDMP = 1; // ACT licence for NDMP

    /**
     * This shares its comment with FTO_NBU_CLOUDPOINT_INTEGRATION_CLOUD but is a separate
     * constant. Both hold 1, and flipping one leaves the other at its value.
     */
    public static final int FTO_NBU_CLOUDPOINT_INTEGRATION = 1; // CloudPoint Integration.

    public static final int FTO_MSDP_AWS_KMS_CONFIG = 0; // AWS KMS configuration for MSDP.

    public static final int FTO_MSDP_SECURE_COMM = 1; // MSDP: Secure communications

    public static final int FTO_RBAC = 1; // RBAC

    public static final int FTO_POLICY_API = 1; // Policy API

    public static final int FTO_SLO_ENGINE_API = 1; // SLO Engine API

    public static final int FTO_MSDPX_INSTANT_ACCESS_API = 1; // MSDPX Instant Access API.

    public static final int FTO_TLS_PROXY_TUNNEL = 1; // TLS proxy tunnel.

    /**
     * This placeholder is held at 0, like the FTO_UNUSED blocks further down.
     */
    public static final int FTO_UNUSED_245 = 0; // UNUSED_FID 245 

    public static final int FTO_INSTALL_NBSMARTDIAG = 1; // Install nbsmartdiag.

    public static final int FTO_ALLOW_NOTIFY_LINKS = 1; // Allow notify links.

    public static final int FTO_ALLOW_PATCH_LINKS = 0; // Allow patch links.

    public static final int FTO_SLO_DELEGATION_RULES = 1; // SLO delegation rules.

    public static final int FTO_SLO_DIRECT_POLICY_MANIPULATION_ENDPOINTS = 0; // SLO endpoints for direct policy manipulation.

    /**
     * FTO_UNUSED_251 through FTO_UNUSED_284 are 34 placeholders, all held at 0, and the number in
     * each name matches its comment. Renaming or deleting one breaks any code that still names it.
     */
    public static final int FTO_UNUSED_251 = 0; // UNUSED_FID 251
    public static final int FTO_UNUSED_252 = 0; // UNUSED_FID 252
    public static final int FTO_UNUSED_253 = 0; // UNUSED_FID 253
    public static final int FTO_UNUSED_254 = 0; // UNUSED_FID 254
    public static final int FTO_UNUSED_255 = 0; // UNUSED_FID 255
    public static final int FTO_UNUSED_256 = 0; // UNUSED_FID 256
    public static final int FTO_UNUSED_257 = 0; // UNUSED_FID 257
    public static final int FTO_UNUSED_258 = 0; // UNUSED_FID 258
    public static final int FTO_UNUSED_259 = 0; // UNUSED_FID 259
    public static final int FTO_UNUSED_260 = 0; // UNUSED_FID 260
    public static final int FTO_UNUSED_261 = 0; // UNUSED_FID 261
    public static final int FTO_UNUSED_262 = 0; // UNUSED_FID 262
    public static final int FTO_UNUSED_263 = 0; // UNUSED_FID 263
    public static final int FTO_UNUSED_264 = 0; // UNUSED_FID 264
    public static final int FTO_UNUSED_265 = 0; // UNUSED_FID 265
    public static final int FTO_UNUSED_266 = 0; // UNUSED_FID 266
    public static final int FTO_UNUSED_267 = 0; // UNUSED_FID 267
    public static final int FTO_UNUSED_268 = 0; // UNUSED_FID 268
    public static final int FTO_UNUSED_269 = 0; // UNUSED_FID 269
    public static final int FTO_UNUSED_270 = 0; // UNUSED_FID 270
    public static final int FTO_UNUSED_271 = 0; // UNUSED_FID 271
    public static final int FTO_UNUSED_272 = 0; // UNUSED_FID 272
    public static final int FTO_UNUSED_273 = 0; // UNUSED_FID 273
    public static final int FTO_UNUSED_274 = 0; // UNUSED_FID 274
    public static final int FTO_UNUSED_275 = 0; // UNUSED_FID 275
    public static final int FTO_UNUSED_276 = 0; // UNUSED_FID 276
    public static final int FTO_UNUSED_277 = 0; // UNUSED_FID 277
    public static final int FTO_UNUSED_278 = 0; // UNUSED_FID 278
    public static final int FTO_UNUSED_279 = 0; // UNUSED_FID 279
    public static final int FTO_UNUSED_280 = 0; // UNUSED_FID 280
    public static final int FTO_UNUSED_281 = 0; // UNUSED_FID 281
    public static final int FTO_UNUSED_282 = 0; // UNUSED_FID 282
    public static final int FTO_UNUSED_283 = 0; // UNUSED_FID 283
    public static final int FTO_UNUSED_284 = 0; // UNUSED_FID 284

    /**
     * This testing toggle holds 0 while FTO_NVE346 below holds 1. The two are separate constants,
     * so switching the feature does not switch its testing toggle, and the reverse.
     */
    public static final int FTO_NVE_346_TESTING = 0; // Testing toggle for FTO_NVE346.

    public static final int FTO_NVE346 = 1;

    public static final int FTO_WINSOCK_ASSERT = 0; // Winsock assertions.

    /**
     * FTO_UNUSED_288 through FTO_UNUSED_297 are 10 more placeholders, all at 0, under the same
     * naming rule as the block above.
     */
    public static final int FTO_UNUSED_288 = 0; // UNUSED_FID 288
    public static final int FTO_UNUSED_289 = 0; // UNUSED_FID 289
    public static final int FTO_UNUSED_290 = 0; // UNUSED_FID 290
    public static final int FTO_UNUSED_291 = 0; // UNUSED_FID 291
    public static final int FTO_UNUSED_292 = 0; // UNUSED_FID 292
    public static final int FTO_UNUSED_293 = 0; // UNUSED_FID 293
    public static final int FTO_UNUSED_294 = 0; // UNUSED_FID 294
    public static final int FTO_UNUSED_295 = 0; // UNUSED_FID 295
    public static final int FTO_UNUSED_296 = 0; // UNUSED_FID 296
    public static final int FTO_UNUSED_297 = 0; // UNUSED_FID 297

    public static final int FTO_ISM_CLOUD_INDEX_FROM_SNAPSHOT = 1; // ISM cloud indexing from snapshot.

    public static final int FTO_DTE_SUPPORT = 1; // DTE support.

    public static final int FTO_ENABLE_UNSTABLE_TESTS = 0; // Enable unstable tests.

    public static final int FTO_ENHANCED_NUTANIX_RECOVERY = 1; // Enhanced Nutanix recovery.

    public static final int FTO_ISM_CLOUD_REPLICATION = 1; // ISM cloud replication.

    public static final int FTO_ADMIN_MANAGEMENT_API = 1; // Admin management API.

    public static final int FTO_ECA_TARGETED_AIR_SECURE_COMM = 1; // ECA secure communication for Targeted AIR.

    public static final int FTO_ECA_CRL = 1; // ECA certificate revocation (CRL).

    public static final int FTO_MEDIA_SERVER_NBSTOP = 0; // nbstop on media servers.

    public static final int FTO_ISM_V3_IAM = 1; // ISMv3 IAM.

    public static final int FTO_DNAT_SUPPORT = 1; // DNAT support.

    public static final int FTO_BACKUPID_READ_NOTIFY_BPT = 0; // Read the backup ID in the notify script.

    public static final int FTO_COPILOT_HA_APPLIANCE = 0; // CoPilot HA support for appliances.

    public static final int FTO_ASSETSERVICE_API = 1; // Asset service REST API

    /**
     * This and the next two failure-injection toggles each hold 0, matching FTO_INJECT_FAILURES.
     */
    public static final int FTO_COPILOT_HA_FAIL_SNAPSHOT_BEFORE_STATE_FILE_CREATION = 0; // CoPilot HA failure injection: snapshot before state file creation

    public static final int FTO_COPILOT_HA_FAIL_SNAPSHOT_BEFORE_UNMOUNT = 0; // CoPilot HA failure injection: snapshot before unmount

    public static final int FTO_COPILOT_HA_FAIL_BACKUP_FROM_SNAPSHOT_AFTER_MOUNT = 0; // CoPilot HA failure injection: backup from snapshot after mount

    public static final int FTO_ACCESS_CONTROL = 1; // Access controls on ports.

    public static final int FTO_TLS_PROXY_PBX_MQ_TUNNEL = 0; // RabbitMQ (PBX) proxy tunnel.

    public static final int FTO_INCREMENTAL_TRADITIONAL = 1; // Incremental backup - traditional.

    public static final int FTO_MSSQL_ALTERNATE_FEDS_QUERIES = 1; // MSSQL alternate FEDS queries.

    public static final int FTO_UNUSED_323 = 0; // UNUSED_FID 323 
    public static final int FTO_INCREMENTAL_NEVC = 1; // Incremental backup - NEVC.

    public static final int FTO_ASSETSERVICE_SAMPLEPROVIDER = 0; // Asset service sample provider

    public static final int FTO_CERTIFICATE_FORMATS = 1; // Certificate formats support

    public static final int FTO_UNUSED_327 = 0; // UNUSED_FID 327 
    public static final int FTO_ISM_NAS = 1; // Storage management for NAS

    public static final int FTO_SCHEDULE_TLOG_SEPARATELY = 1; // Separate schedule for MSSQL transaction logs

    public static final int FTO_SESSION_MANAGEMENT = 1; // Session management: short lived JWT + refresh token

    /**
     * This and FTO_SETUP_TRUST_2048 below are separate constants. Both hold 1, and neither value
     * follows the other.
     */
    public static final int FTO_NBCA_KEY_SIZE_2048 = 1; // NBCA key size 2048.

    public static final int FTO_SETUP_TRUST_2048 = 1; // Setup trust with 2048 bit keys.

    public static final int FTO_UNIVERSAL_SHARE_POLICY = 1; // Universal Shares Policy create/update/delete

    public static final int FTO_UNIVERSAL_SHARE_ASSETSERVICE_PROVIDER = 0; // Universal Shares with asset service provider

    public static final int FTO_VMWARE_ASSET_SERVICE_PLUGIN = 1; // VMware Asset Service plugin.

    public static final int FTO_RHV_ASSET_SERVICE_PLUGIN = 1; // RHV Asset Service plugin.

    public static final int FTO_CLOUD_ASSET_SERVICE_PLUGIN = 1; // Cloud Asset Service plugin.

    public static final int FTO_NVE370_VMWARE_TAGS = 1; // VMware tags

    public static final int FTO_NVE_USER_AUTH = 1; // User authentication for cloud (backup, restore)

    public static final int FTO_STORAGE_MANAGEMENT_API = 1; // Storage Management API

    public static final int FTO_NUTANIX_API = 1; // Nutanix AHV and Files support

    public static final int FTO_NAS_BACKUP_IMPROVEMENTS = 1; // NAS Backup improvements

    /**
     * FTO_DNAT_SUPPORT holds 1 while this V2 toggle holds 0. Nothing in this file links the two
     * values.
     */
    public static final int FTO_DNAT_V2_SUPPORT = 0; // V2: DNAT Support.

    public static final int FTO_NVE_USER_AUTH_BMR = 1; // User authentication for cloud BMR

    public static final int FTO_JOBS_HIERARCHY = 0; // Tracking parent child jobs record for GUI

    public static final int FTO_NTNX_REFACTORING = 1; // Refactoring activity for Nutanix AHV Agent

    public static final int FTO_RBAC_GEN2_ENFORCEMENT = 1; // RBAC Scalable architecture (RBAC 2.0)

    public static final int FTO_NTNX_WINDOWS_BACKUP_HOST = 1; // Nutanix AHV Windows Backup Host

    public static final int FTO_NTNX_HMI_PRERECOVERY = 1; // Nutanix AHV HMI pre-recovery environment

    public static final int FTO_EKMS_SUPPORT = 1; // External Key Management Service support.

    public static final int FTO_UNIVERSAL_SHARE_STORAGE_APIS = 1; // Universal Shares storage endpoints

    public static final int FTO_CP_V4 = 1; // CloudPoint v4

    public static final int FTO_NOTIFICATION_SUPPORT = 1; // Notification support

    public static final int FTO_VMWARE_XFS_UNALLOCATED = 0; // Unallocated Mapping in VMwareXFS

    public static final int FTO_SQL_MOUNTPOINT_SUPPORT = 1; //MSSQL support for Mountpoints of database

    public static final int FTO_SECTION_SIZE = 1; //Support for different section sizes

    public static final int FTO_NBD_PRFMNC_PRE_8_1_CLIENTS_DB_METHOD = 1; //NBD performance method for pre-8.1 clients at DB level

    public static final int FTO_RHV_ASSET_SERVICE_MIGRATION = 1; // RHV Migration to Asset Service.

    public static final int FTO_VRP_INTEGRATION = 1; // VRP Integration.

    public static final int FTO_MONGODB = 1; // MongoDB Agent

    public static final int FTO_V2_TAPE_ENCRYPTION = 0; // Tape encryption, version 2

    public static final int FTO_CLOUD_ASSET_SERVICE_CLIENT = 1; // Cloud Asset Service Client.

    public static final int FTO_NTNX_AHV_APP_CONSISITENCY = 1; //Nutanix AHV App Consistency

    public static final int FTO_MSSQL_CREDENTIAL_MIGRATION_CHECK = 1; //MSSQL Credential Migration Check

    public static final int FTO_LINUX_PERSISTENT_ROBOTIC_PATHS = 1; //Persistent robotic paths for Linux

    public static final int FTO_OIP_WALLET_CRED = 1; //OIP s/w - Support for Wallet based authentication

    public static final int FTO_IDP_CONFIG = 1; // IDP configuration

    public static final int FTO_NBIDPCMD_CLI_SUPPORT = 1; // nbidpcmd CLI program for IDP configuration support

    public static final int FTO_NVE404 = 0;

    public static final int FTO_MSSQL_JOB_RETRY = 1; //MSSQL Job retry support

    public static final int FTO_ASSET_GROUPS_VIA_ASSET_SERVICE_CLIENT = 1; // Asset groups through the asset service client

    /**
     * This is a separate constant from FTO_16GB_FIBRE_CHANNEL. Both hold 1, and changing one does
     * not change the other.
     */
    public static final int FTO_16GB_FIBRE_CHANNEL_BYO = 1; // SCST 16 GB Fibre Channel Support for BYO appliances

    public static final int FTO_MSSQL_8_2_1_BPRD_REQUESTS = 1; // MSSQL bprd requests

    public static final int FTO_ORACLE_WALLET_RMAN_JUI = 1;  // Oracle S/w - Oracle Wallet Authentication for RMAN backups from JUI.

    public static final int FTO_MONGODB_42 = 1; // MongoDB 4.2 support

    public static final int FTO_NUTANIX_AHV_FILE_SYSTEM_OPTIMIZATION = 0; // Nutanix AHV file system optimization

    public static final int FTO_NUTANIX_AHV_RESOURCE_LIMITS = 1; // Nutanix AHV resource limits

    public static final int FTO_NB_MAINTENANCE_02 = 0; // Maintenance cleanup

    public static final int FTO_HADOOP_HTTPS = 1; // Hadoop HTTPS support

    public static final int FTO_SMB_SUPPORT = 1; // SMB support

    /**
     * All four VxUpdate toggles hold 0: the two API ones and the two UI ones.
     */
    public static final int FTO_VXUPDATE_REPO_API = 0; //VxUpdate Repository APIs

    public static final int FTO_VXUPDATE_DEPLOY_POL_API = 0; //VxUpdate Deployment Policy APIs

    public static final int FTO_VXUPDATE_REPO_UI  = 0; //VxUpdate Repository UI

    public static final int FTO_VXUPDATE_DEPLOY_POL_UI = 0; //VxUpdate Deployment Policy UI

    public static final int FTO_ROGUE_MEDIA_SERVER_DETECTION = 1; // Rogue media server detection

    public static final int FTO_AZURESTACK = 1; // New cloud provider AzureStack

    public static final int FTO_ASFR_VIRT_INFRA = 1; // Enhancements to ASFR to take care of Virtual Machines as well

    public static final int FTO_NBWSS_INTEGRATE_EVENTLOG_NOTIFICATIONS = 0; // NBWSS :- integrate event log notifications.

    public static final int FTO_HARDENING_INSTALL_V1 = 1; //Hardening project install time cleanup

    public static final int FTO_HARDENING_V1 = 1; //Hardening project

    public static final int FTO_AGENTLESS_SFR_RESTORE_RRM = 1; // Agentless (Clientless) SFR / Clientless File/Folder restore RRM

    public static final int FTO_WIN_PRIMARY_SERVER_ROLLBACK = 0; // Rollback mechanism for primary server upgrade on Windows

    public static final int FTO_FIPS = 1; //FIPS support

    public static final int FTO_NTNX_AHV_MLB = 1; // Nutanix AHV MLB

    public static final int FTO_MSSQL_RECOVERY_FROM_ANY_COPY = 1; //MSSQL restore from any copy

    public static final int FTO_JAVA_GUI_CACPIV_SUPPORT = 1; //Enhancements to support cac piv based smart card communication with primary server

    public static final int FTO_HARDENING_SEC_V1 = 1; //Security hardening

    public static final int FTO_ORACLE_REMOVE_INSTANCE_GROUPS = 0; // Removal of Oracle instance groups.

    public static final int FTO_CATALOG_CROPPING = 0; // Catalog cropping

    public static final int FTO_CLOUD_BACKUP_AND_SFR_SUPPORT = 1; // Cloud backup and SFR support

    public static final int FTO_MSDPX_INSTANT_ACCESS_INSTANT_SYNC = 1; // Instant sync for Instant Access.

    public static final int FTO_PICASSO_MEDIA_SERVER_AFFINITY = 1; // Media server affinity.

    public static final int FTO_SCST_EMULEX16GB = 1; // SCST Emulex 16 GB support.

    public static final int FTO_RBAC_GEN2_CLOUD_NEW_NAMESPACE = 1; // RBAC 2.0 new namespace for Cloud asset service.

    /**
     * Despite the _OFF suffix, this follows the class rule: 0 means this toggle itself is off. It
     * is a separate constant from FTO_NTNX_AHV_APP_CONSISITENCY above, which holds 1, and changing
     * one leaves the other as it is.
     */
    public static final int FTO_NTNX_AHV_APP_CONSISITENCY_OFF = 0; // Host Level Crash Consistency Support in AHV.

    /**
     * Its own comment ties it to the sandbox being on, but FTO_SANDBOX holds 0 in this file.
     */
    public static final int FTO_ALWAYS_IN_SANDBOX_SKIP_UNLINK = 0; // When sandbox is turned ON, should use_sandbox() skip unlinking sandbox directory structures

    public static final int FTO_BE_WIN_MSDPC = 0; // Windows backend for MSDPC

    public static final int FTO_GCP_REGIONAL_SNAP = 1; // GCP support for regional snapshot capture.

    public static final int FTO_GENERIC_ASFR_API = 1; // Generic API support for ASFR.

    public static final int FTO_CERTIFICATE_SHA256_SUPPORT = 1; //Provide SHA-2 support for certificate formats

    public static final int FTO_2038_UPGRADE_ACKNOWLEDGEMENT = 1; //Year 2038 upgrade acknowledgement

    public static final int FTO_MSDP_IMUTABLE_STORAGE = 1; //MSDP immutable storage

    public static final int FTO_BPRESTORE_CASSANDRA = 0; // Integration of BPRestore with Cassandra Mux

    public static final int FTO_HARDENING_CONTAINER_INSTALL_V1 = 0; // Container security hardening.

    /**
     * This placeholder is held at 0, like the FTO_UNUSED blocks above.
     */
    public static final int FTO_UNUSED_425 = 0; // UNUSED_FID 425
    
    public static final int FTO_UI_LIFTANDSHIFT_SLP = 1; // UI Changes for Lift & Shift to Cloud (SLP)

    public static final int FTO_DATAMOVER_CONTAINER_SUPPORT = 1; // Datamover container support.

    public static final int FTO_CLOUD_AWS_HMI_VXMS_PLUGIN = 0; // AWS HMI VxMS plugin

    public static final int FTO_ENABLE_AHV_SRF_BROWSE_BARGUI = 0; // Enablement of SFR browse via BAR GUI for AHV

    public static final int FTO_DATA_MOVER_FRAMEWORK = 1; // Data mover framework Enablement

    public static final int FTO_CLOUD_DATA_MOVER_FRAMEWORK_TEMP = 0; // Cloud data mover framework

    public static final int FTO_AZURE_RESOURCE_GROUP = 1; // Azure SMI resource group support.

    public static final int FTO_CLOUDCATALYST_MIGRATION = 0; // Migration cloud catalyst configuration for upgrade/install

    public static final int FTO_JOBS_RBAC = 1; // Jobs RBAC

    public static final int FTO_CIP_SLO_UPGRADE = 1; // CIP mode SLO upgrade

    public static final int FTO_2FA_FOR_CLI = 0; // 2FA support for CLI

    public static final int FTO_CLOUD_VXMS_INDEXING = 1; // VxMS indexing from cloud backups

    public static final int FTO_OIP_DATAGUARD = 1; //Dataguard support in Agentless OIP.

    public static final int FTO_SEPARATE_BPJOBD_DEDUPRATIO = 1; //Separate dedup ratio in bpjobd

    public static final int FTO_PVM_416 = 1;

    public static final int FTO_DTE_INAPP_SUPPORT = 0; //DTE in app support

    public static final int FTO_GENERIC_ASFR_RRM = 0; // Generic ASFR RRM.

    public static final int FTO_CLOUD_DUPLICATION_AND_REPLICATION = 0; // Cloud Auto duplication and Replication

    /**
     * This follows the same pairing as FTO_NVE_346_TESTING: the testing toggle holds 0 while
     * FTO_PVM_416 above holds 1, and neither value follows the other.
     */
    public static final int FTO_PVM_416_TESTING = 0; // Testing toggle for FTO_PVM_416

    public static final int FTO_FIPS_PROCESS_LIST_CHECK = 0; // FIPS process list check.

    public static final int FTO_CDP_JOB_RESOURCE_LIMIT = 1; // CDP job resource limit.

    public static final int FTO_ANOMALY_DETECTION = 1; // Anomaly detection

    public static final int FTO_VCLOUD_MULTI_API = 1; // Enablement of VCloud web api multiple endpoints

    public static final int FTO_UI_LIFTANDSHIFT_CATALOG = 0; // UI support for Lift&Shift to Cloud from catalog

    public static final int FTO_CDP_ASYNC_CHECKSUM_VERIFICATION = 1; // Async Checksum Verification for CDP backups.

    public static final int FTO_CREATE_LOG_DIRS_INSTALL_TIME = 0; // Create log directories at install time.

    public static final int FTO_SLP_JOB_SUBMISSION_BY_PRIORITY = 0; // SLP job submission by priority

    public static final int FTO_CLOUD_ORPHAN_SNAPSHOT_CLEANUP = 1; // Requesting cloud plugin to delete snapshots that have no record in catalog

    public static final int FTO_UI_LIFTANDSHIFT_HOSTPROPERTIES = 0; // Host Properties UI Changes for Lift & Shift to Cloud

    public static final int FTO_AZURE_VXMS_INDEXING = 0; // VxMS indexing from Azure cloud backups


    /// [END] FTO TOGGLES
}
