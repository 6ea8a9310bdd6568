package com.cyvira.socket;

/**
 * Shared protocol strings, request ids and option flags for talking to the BPRD and BPDBM services
 * over sockets. Values go on the wire as they stand, so changing one breaks the peer that expects
 * it.
 */
public interface Constants {

    /**
     * Response prefixes are matched with startsWith, so a reply only has to begin with one of
     * these to be routed to its branch.
     */
    public static final String DONE_STRING = "DONE";

    public static final String CONTINUE_STRING = "CONTINUE";

    public static final String EXIT_STATUS_STRING = "EXIT STATUS";

    public static final String START_RESTORE = "START RESTORE";

    public static final String BPRD_REQUEST_RCVD = "REQUEST RECEIVED";

    public static final String CONTINUE_RESTORE = "CONTINUE RESTORE";

    /**
     * A reply starting with this prefix is followed by one separator character and then a JSON
     * body that ends one character before the end of the message.
     */
    public static final String JSON_STRING = "JSON";

    /**
     * Payloads are told apart by their leading text: JSON replies carry the JSON prefix, XML
     * payloads begin with an XML declaration.
     */
    public static final String XML_STRING = "<?xml";
    
    public static final String SPACE = " ";

    /**
     * Request names sent alongside a request id; the letter case varies between them, and it must
     * be kept as written because the names are compared as plain strings.
     */
    public static final String VM_INSTANT_RECOVERY_LIST_ACTIVATE_VM_REQUEST = "Instant-Recovery-Info";

    public static final String RHV_PRE_RECOVERY_CHECK_REQUEST = "rhv-pre-recovery-check";

    public static final String NUTANIX_PRE_RECOVERY_CHECK_REQUEST = "nutanix-pre-recovery-check";

    public static final String ASFR_PRE_RECOVERY_CHECK_REQUEST = "asfr-pre-recovery-check";

    public static final String IMMEDIATE_BACKUP_REQUEST = "Immediate-Backup";

    public static final String PROGRESS_LOGS_REQUEST = "Get-Progress-Logs";

    public static final String GET_DEFAULT_CONFIGURATION_REQUEST = "Get-Default-Configuration";

    public static final String GET_CONFIGURATION_REQUEST = "Get-Configuration";

    public static final String UPDATE_CONFIGURATION_REQUEST = "update-Configuration";

    public static final String DELETE_CONFIGURATION_SETTING_REQUEST = "Delete-Configuration-Setting";

    public static final String GET_PROCESSES_REQUEST = "Get-Processes";
    
    public static final String GET_ALL_NB_PROCESSES = "#ALLBP";

    public static final String GET_PLUGIN_INFO = "Get-plugin-info";

    public static final String GET_SERVICES_REQUEST = "Get-Services";

    public static final String GET_INCLUDE_LISTS_REQUEST = "Get-Include-Lists";

    public static final String GET_EXCLUDE_LISTS_REQUEST = "Get-Exclude-Lists";

    public static final String SET_EXCLUDE_LISTS_REQUEST = "Set-Exclude-Lists";

    public static final String SET_INCLUDE_LISTS_REQUEST = "Set-Include-Lists";

    public static final String SEND_ORACLE_METADATA = "send-oracle-metadata";

    public static final String GET_APP_SERVER_DETAILS = "Get-AppServer-Details";

    public static final String UNLOCK_USER = "Unlock-User";

    public static final String USER_PSWD_EXPIRATION_INFO = "User-Info";

    public static final String GET_LIST_LOCKED_USERS = "Get-List-Locked-Users";

    public static final String VM_CCT_MGMT_RESPONSE = "VM-CCT-MGMT-Response";

    public static final String VM_CCT_VAIO_RESPONSE = "VM-CCT-VAIO-Response";

    public static final String VALIDATE_ASSETS_CREDENTIALS = "validate-assets-credentials";

    public static final String REFRESH_DTE_CACHE = "refresh-DTE-Cache";

    public static final String UPDATE_USER_LOGIN_DETAILS_REQUEST = "UpdateUserLoginDetails";

    public static final String AUTO_UNLOCK_USERS_RESPONSE = "AutoUnlockUsers";

    public static final String IS_USER_LOCKED_RESPONSE = "IsUserLocked";

    /**
     * Two daemons, each with its own well-known port and its own magic number that opens a
     * connection.
     */
    public static final int JSON_BPRD_TOKEN = 12;

    public static final String CYVIRA_DATABASE_MANAGER = "BPDBM";

    public static final String BACKUP_REQUEST_DAEMON = "BPRD";

    public static final int BPRD_PORT = 13720;

    public static final int BPDBM_PORT = 13721;

    public static final int BPRD_MAGIC = 329199;

    /**
     * A separate magic value for BPRD connections that carry a JWT rather than the plain
     * handshake.
     */
    public static final int BPRD_MAGIC_JWT = 329200;

    public static final int BPDBM_MAGIC = 1041669;

    /**
     * Request ids (msgq ids) are hexadecimal values written in decimal; the trailing comment gives
     * the hex form. Each value has to match the request id the receiving daemon expects.
     */
    public static final int Q_POLICY_ADD_JSON = 319; //0x13f. Macro for msgq(bprd request id) for policy json

    public static final int Q_WEB_SVC = 327; //0x147. Macro for msgq(bprd request id) to make bprd execute a vxml request.

    public static final int BPCD_GET_NB_VERSION_RQST = 67;//0x43

    public static final int C_READ_HOST_CONFIG = 73; //0x49. Macro for msgq(request id) to read host configuration

    public static final int C_UPDATE_HOST_CONFIG = 75; // 0x4b. Macro for msgq(request id) to update host configuration

    public static final int C_GET_HOSTINFO = 114; //0x72. Macro for msgq(request id) to get hostinfo

    public static final int C_BPRD_VM_PROXY_QUERY = 136; //0x88. Macro for msgq(bprd request id) for vm proxy queries

    public static final int C_INSTANCE_ADMIN = 167; //0xa7. Macro for msgq(request id) to get/set instance admin

    public static final int C_BPRD_VM_INSTANT_RECOVERY = 168; //0xa8. Macro for msgq(request id) to activate vm

    /**
     * Restore and backup requests have several ids, one per protocol revision named in the suffix;
     * the same kind of operation therefore has more than one value.
     */
    public static final int C_BPRESTORE_7_6 = 169; //0xa9. Macro for msgq(request id) for restore

    public static final int C_BPLIST_76 = 182; //0xb6. Macro for msgq(request id) to retrieve file names of backed up objects matching the query requirements

    public static final int C_IS_USER_ACCOUNT_LOCKED = 220; //0xdc. Macro for msgq(bprd request id) for IsUserAccountLocked

    public static final int C_AUTO_UNLOCK_USER = 221; //0xdd. Macro for msgq(bprd request id) for AutoUnlockUser

    public static final int C_UPDATE_USER_LOGIN_DETAILS = 222; //0xde. Macro for msgq(bprd request id) for UpdateUserLoginDetails

    public static final int C_UNLOCK_USER = 223; //0xdf. Macro for msg(bprd request id) for UnlockUser

    public static final int C_BPRESTORE_7_7_2 = 226; //0xe2. Macro for msgq(request id) for restore

    public static final int C_GET_LIST_LOCKED_USERS = 227; //0xe3. Macro for msgq(request id) for GetListofLockedUsers

    public static final int C_BPRESTORE_8_1_2 = 239; //0xef. Macro for msgq(request id) for restore

    public static final int C_BPRD_NBCS_REQ = 242; //0xf2. Macro for msgq(bprd request id) for AZURE copy

    public static final int C_BPBACKUP_8_2 = 243; //0xf3. Macro for msgq(request id) for backup or Snapshot or SnapShot Replication

    public static final int C_BPIMPORT_8_2 = 244; //0xf4. Macro for msgq(request id) for Import

    public static final int C_RECOVERVM_8_2 = 245; //0xf5. Macro for msgq(request id) for RECOVERVM

    public static final int C_BPRESTORE_8_2 = 246; //0xf6. Macro for msgq(request id) for restore

    public static final int C_GET_PROCESS_STATUS = 250; //0xfa. Macro for msgq(bprd request id) for processes info

    public static final int C_GET_SERVICE_STATUS = 251; //0xfb. Macro for msgq(bprd request id) for services status

    public static final int C_GET_INCLUDE_LISTS = 252; //0xfc. Macro for msgq(bprd request id) for getting include lists

    public static final int C_GET_EXCLUDE_LISTS = 253; //0xfd. Macro for msgq(bprd request id) for getting exclude lists

    public static final int C_SET_EXCLUDE_LISTS = 254; //0xfe. Macro for msgq(bprd request id) for setting exclude lists

    public static final int C_SET_INCLUDE_LISTS = 255; //0xff. Macro for msgq(bprd request id) for setting include lists

    public static final int C_BPBACKUP_SYNTHDUP = 256; //0x100. Macro for msgq(bprd request id) for synthetic backup and duplicate

    public static final int C_GET_APP_SERVER_DETAILS = 257; //0x101. Macro for msgq(bprd request id) to get app server details and paths for oracle

    public static final int C_READ_PROGRESS_INFO = 258; //0x102. Macro for msgq(bprd request id) for getting details of progress logs present under cyvira/logs/xxx folders

    public static final int C_USER_PASSWORD_EXPIRATION_INFO = 266; //0x10a. Macro for msgq(request id) for UserAccountPasswordExpirationDetails

    public static final int C_DELETE_HOST_CONFIG_SETTING = 269; //0x10d. Macro for msgq(request id) to delete host configuration setting

    public static final int C_USER_BPBACKUP_8_2_1 = 271; //0x10f. Macro for msgq(request id) for operations(Backup or snapshot or SnapshotReplication) which need BPCD authentication

    public static final int C_USER_DEPLOYMENT_8_2_1 = 273; //0x111. Macro for msgq(request id) for Deployment file listing and download which need BPCD authentication

    public static final int C_XFER_CKPT_FILE_8_2_1 = 274; //0x112. Macro for msgq(request id) for download smart RPM logs

    public static final int C_NBORABKUPSETS_8_2_1 = 275; //0x113. Macro for msgq(request id) for get the oracle backup sets

    public static final int C_BPLIST_8_3 = 276; //0x114. Macro for msgq(request id) to retrieve file names of backed up objects matching the query requirements

    public static final int C_BPRESTORE_8_3 = 277; //0x115. Macro for msgq(request id) for restore

    public static final int C_BPRESTORE_SYNC_8_3 = 278; //0x116. Macro for msgq(request id) for sync restore

    public static final int C_IMAGE_LIST_8_3 = 279; //0x117. Macro for msgq(request id) for getting details from IMAGE_DB for VADP & Hypervisor

    public static final int C_LOG_JOB_WARNING = 280; //0x118.

    public static final int C_BPRESTORE_9_0 = 281; // 0x119.

    public static final int C_VERIFY_EA_USER = 282; // 0x11a.

    public static final int C_SEND_METADATA_JSON = 283; //0x11b. Macro for msgq(request id) to send metadata in json format for oracle

    public static final int C_USER_DEPLOYMENT_9_1 = 284; //0x11c. Macro for msgq(request id) for Deployment file listing and download

    public static final int C_BPRESTORE_9_1 = 286; //0x11e.. Macro for msgq(request id) for restore

    /**
     * From here on the ids are written in hex, with the decimal value in the comment.
     */
    public static final int C_READ_DEFAULT_CONFIG_SETTINGS = 0x120; // 288

    public static final int C_ADDRBACPRINCIPAL = 0x121; // 289

    public static final int C_REFRESH_DTE_CACHE = 0x123;

    /**
     * Sits directly above the highest request id listed here, 0x123.
     */
    public static final int C_HIGH = 0x124;

    public static final int IMAGES_LIMIT = 64;

    /**
     * VM sub-operation codes that are sent within a VM request; their numbering is separate from
     * the msgq request ids above.
     */
    public static final int VM_TEST_CRED = 2;

    public static final int VM_TEST_RESTORE = 4;

    public static final int VM_VMWARE_BROWSE_VC = 7;

    public static final int VM_VM_PROXY_LIST = 9;

    public static final int VM_VMWARE_RESOURCE_LIST = 11;

    public static final int VM_VMWARE_DATASTORE_LIST = 12;

    public static final int VM_VMWARE_BROWSE_NETWORKS = 17;

    /**
     * The values in this group are all msgq request ids, although the names do not share one
     * prefix.
     */
    public static final int BD_CMD_REQ = 55; //0x37. Macro for msgq(bprd request id) for execute the CTIRADP commands

    public static final int VM_VMWARE_AVAILABLE_STORAGE = 60;

    public static final int VM_CCT_NBCCTD_OPERATION = 66; //0x42. Macro for msgq(bprd request id) for executing nbcctd commands

    public static final int VM_CCT_VAIO_OPERATION = 67; //0x43. Macro for msgq(bprd request id) for executing vaio commands

    public static final int VM_TEST_CRED_CMS = 68; //0x44. Macro for msgq(bprd request id) for executing common VM requests through CMS

    public static final int TARGET_HOST_DETAILS_REQ = 70; //0x46. Macro for msgq(request id) for fetching appserver details

    /**
     * Bit flags for test-restore requests, combined with bitwise OR. Example: RHV plus input read
     * from stdin gives 2 | 16 = 18.
     */
    public static final int VM_TEST_RESTORE_VALIDATION_XML_IN_BUFFER = 1;

    public static final int VM_TEST_RESTORE_HYPERVISOR_RHV = 2;

    public static final int VM_TEST_RESTORE_HYPERVISOR_GENERIC = 4;

    public static final int VM_TEST_RESTORE_ASFR = 8;

    public static final int VM_TEST_RESTORE_READ_WRITE_STDIN = 16;

    // restore option flags
    public static final int VIX_RESTORE_TO_CLUSTER = 16;

    /**
     * Restore option bit; it can be ORed with VIX_RESTORE_TO_CLUSTER, e.g. 16 | 64 = 80.
     */
    public static final int VIX_RESTORE_FORCE_REFRESH = 64;

    /**
     * CCT operation bit flags; CCT_VM_FULL_SYNC_REQ skips the values 32 to 128 and sits at 256.
     */
    public static final int CCT_START_SERVICE = 1;

    public static final int CCT_REGISTER_VM = 2;

    public static final int CCT_DEREGISTER_VM = 4;

    public static final int CCT_GET_CONFIG_DETAILS = 8;

    public static final int CCT_REMOVE_SERVICE_CONF = 16;

    public static final int CCT_VM_FULL_SYNC_REQ = 0x100; // 256

    /**
     * VAIO and instant-recovery operation codes overlap numerically with other groups, so each one
     * is only meaningful inside its own request type.
     */
    public static final int VAIO_REGISTER_VM = 1;

    public static final int VAIO_DEREGISTER_VM = 2;

    public static final int VM_INSTANT_RECOVERY_DEACTIVATE = 2;

    public static final int VM_INSTANT_RECOVERY_REACTIVATE = 3;

    public static final int VM_INSTANT_RECOVERY_DONE = 4;

    public static final int VM_INSTANT_RECOVERY_LIST_ACTIVATE_VM = 6;

    public static final int ADD_SQL_INSTANCE = 18;

    public static final int DELETE_SQL_INSTANCE = 20;

    /**
     * BPDBM web-service sub-request codes, numbered in sequence; 4 is not defined in this group.
     */
    public static final int WSC_BPDBM_GET_LIST_IMAGE = 1;

    public static final int WSC_BPDBM_GET_IMAGE_DETAIL = 2;

    public static final int WSC_BPDBM_GET_IMAGE_CONTENTS = 3;

    public static final int WSC_BPDBM_GET_LIST_VMWARE_IMAGE = 5;

    public static final int WSC_BPDBM_GET_VMWARE_IMAGE_DETAIL = 6;

    public static final int WSC_BPDBM_GET_LIST_LATEST_VMWARE_IMAGE = 7;

    public static final int WSC_BPDBM_MODIFY_IMAGE_EXPIRATION_DATE = 8;

    public static final int WSC_BPDBM_MODIFY_IMAGE_EXPIRATION_DATE_RECALCULATE = 9;

    public static final int WSC_BPDBM_MODIFY_IMAGE_PRIMARY_COPY = 10;

    public static final int WSC_BPDBM_GET_MSSQL_IMAGE_METADATA = 11;

    public static final int WSC_BPDBM_GET_HYPERVISOR_IMAGE_DETAIL = 12;

    public static final int WSC_BPDBM_GET_IMAGE_CONTENTS_PAGE = 13;

    public static final int WSC_BPDBM_GET_TOTAL_SIZE = 14;

    public static final int WSC_BPDBM_GET_LAST_FULL_IMAGE = 15;

    public static final int WSC_BPDBM_GET_LIST_IMAGE_BY_FILE = 16;

    public static final int WSC_BPDBM_GET_LAST_IMAGE_ASSET = 17;

    public static final int WSC_BPDBM_GET_LIST_ALL_PARENTS = 18;

    public static final int NBVS_NUTANIX_ACROPOLIS_CLUSTER = 9;

    // retry handling properties
    public static final int MAX_RETRY_COUNT = 3;

    public static final int RETRY_DELAY_MILLI_SEC = 2000;

}
