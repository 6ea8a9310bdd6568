/*
 * Holds the constant values that the recovery code shares: request and query parameter names,
 * request type strings, message and error keys, property keys, path tokens, and integer option
 * words. Every field of the class is static and final. Most are compile-time constants, so the
 * compiler copies them into any class that uses them, and such classes must be recompiled after a
 * value changes. A few fields are set while the class initializes: CLOUD_POLICY_TYPE, the two path
 * aliases, and the two authentication-type sets built in the static block. The nested enums each
 * pair a Java name with a fixed wire string, and some pair it with a second string through a Pair.
 */
package com.cyvira.recovery.utils;

import com.cyvira.common.util.Pair;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.paths.PathConfig;

import java.util.HashSet;

/**
 * Has only static members and a private constructor, so code outside the class reads its values
 * through the class name and never creates an instance.
 */
public class Constants {
    /**
     * Both parameter names use a bracketed "page[...]" form, so they must be written exactly as
     * given, brackets included. The defaults DEFAULT_PAGE_OFFSET and DEFAULT_PAGE_LIMIT are
     * Strings, so they can go in as parameter values without conversion.
     */
    public static final String PAGE_OFFSET = "page[offset]";
    public static final String PAGE_LIMIT = "page[limit]";
    public static final String FILTER = "filter";
    public static final String INCLUDE = "include";
    public static final String VERBOSE = "VERBOSE";
    public static final String RESTORE_RETRIES = "RESTORE_RETRIES";
    public static final String CLIENT_NAME = "Client_Name";
    public static final String DUMMY_PROGRESS_FILEPATH = "dummyProgressFilePath";
    public static final String DUMMY_RENAME_FILEPATH = "dummyRenameFilePath";
    /**
     * Each storage type string from CINDER to POSIXFS equals its own constant name, so a value
     * read from input can be matched with equals against these fields or against the names.
     */
    public static final String CINDER = "CINDER";
    public static final String FCP = "FCP";
    public static final String GLANCE = "GLANCE";
    public static final String GLUSTERFS = "GLUSTERFS";
    public static final String ISCSI = "ISCSI";
    public static final String LOCALFS = "LOCALFS";
    public static final String MANAGED_BLOCK_STORAGE = "MANAGED_BLOCK_STORAGE";
    public static final String NFS = "NFS";
    public static final String POSIXFS = "POSIXFS";
    /**
     * Both defaults are strings rather than numbers, in the same form as the values sent for
     * PAGE_LIMIT and PAGE_OFFSET.
     */
    public static final String DEFAULT_PAGE_LIMIT = "-1";
    public static final String DEFAULT_PAGE_OFFSET = "0";
    public static final String SORT = "sort";
    public static final String FIELDSET_STORAGE_SERVER = "fieldset[storageServer]";
    public static final String RECOVERY_POINT = "recoveryPoint";
    public static final String INVALID_REQUEST = "invalid request body";
    public static final String RECOVERY_OBJECT = "recoveryObject";
    public static final String INVALID_IMAGE_INPUT = "invalidImageInput";
    public static final String IMAGE_READ = "ImageRead";
    public static final int MAX_PAGE_FILES_LIMIT = 10000;
    public static final String ID = "id";
    public static final int FILE_LIST_INCLUDE_EDI = 1;
    public static final int JSON_BPRD_TOKEN = 12;
    public static final int F_BACKUP = 3;
    public static final int T_WRITTEN = 4;
    public static final int BPLIST_SHORT_FORMAT = 0;
    public static final int BPLIST_BLK_INCR_FORMAT = 3;
    public static final int ST_NOT_ARCHIVE = 12;
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int PC1 = 5;
    public static final int CT_VMWARE = 40;
    public static final int CT_HYPERVISOR = 47;
    public static final int CT_CLOUD = 45;
    public static final int CT_K8S = 50;
    /**
     * The IMS command types run 0 to 3 with no gaps, and IMS_CMD_TYPE_INVALID is -1, below that
     * range, so a range check of 0..3 rejects it. The request type strings IMPORT_REQUEST_TYPE and
     * the three RECOVERVM_* ones later in the class name the same four operations.
     */
    public static final int IMS_CMD_TYPE_INVALID = -1;
    public static final int IMS_IMPORT = 0;
    public static final int IMS_RECOVERVM_AWS_AMI = 1;
    public static final int IMS_RECOVERVM_AWS_VMDK = 2;
    public static final int IMS_RECOVERVM_AZURE_VHD = 3;
    public static final int TOKENS_EXPECTED = 25;
    public static final int RESTORE_COPYNUMBER = 1;
    public static final int MAX_RESTORE_COPY_NUM = 10;
    /**
     * FLOP_NONE is 0, and the other two values are single bits, 2^14 and 2^25. OR-ing
     * FLOP_ONLY_VM_FILES with FLOP_NDMP_ENV_ONLY gives 33570816, and either bit can be tested with
     * a mask.
     */
    public static final int FLOP_NONE = 0;
    public static final int FLOP_ONLY_VM_FILES = 33554432;
    public static final int FLOP_NDMP_ENV_ONLY = 16384;
    /**
     * NORMAL is 0 and adds no bits. LONG (1) and POLICY (4) are distinct powers of two, so LONG |
     * POLICY is 5, and each can still be found by masking.
     */
    public static final int BPLIST_LISTING_NORMAL = 0;
    public static final int BPLIST_LISTING_LONG = 1;
    public static final int BPLIST_LISTING_POLICY = 4;
    /**
     * Each nonzero VMOPTS_* value, including VMOPTS_RESTORE_RETAIN_MAC_ADD further down, is a
     * distinct power of two, so the options OR into one int without overlap. For example,
     * VIX_RESTORE | VIX_RESTORE_POWER_ON | VIX_RESTORE_THIN_DISK is 512 + 1024 + 8192 = 9728. A
     * bit is tested with (opts & flag) != 0.
     */
    public static final int VMOPTS_HYPERVISOR_RESTORE = 1;
    public static final int VMOPTS_NONE = 0;
    public static final int VMOPTS_RESTORE_IDENTITY_RESTORE = 4;
    public static final int VMOPTS_RESTORE_INSTANCE_UUID = 268435456;
    public static final int VMOPTS_RESTORE_REMOVE_BACKING_INFO = 16;
    public static final int VMOPTS_RESTORE_STRIP_NETWORK_INFO = 8;
    public static final int VMOPTS_VIX_RESTORE = 512;
    public static final int VMOPTS_VIX_RESTORE_LAZY_ZEROED_DISK = 32768;
    public static final int VMOPTS_VIX_RESTORE_REDIRECTED = 2048;
    public static final int VMOPTS_VIX_RESTORE_THIN_DISK = 8192;
    public static final int VMOPTS_VIX_RESTORE_EAGER_ZEROED_DISK = 16384;
    public static final int VMOPTS_VIX_OVERWRITE_ENABLED = 4096;
    public static final int VMOPTS_VIX_RESTORE_POWER_ON = 1024;
    public static final int VMOPTS_VIX_RESTORE_USE_VMX_DATASTORE = 262144;
    public static final int VMOPTS_VIX_RESTORE_RETAIN_HARDWARE_VERSION = 524288;
    public static final int VMOPTS_RESTORE_STRIP_TAG_ASSOCIATIONS = 536870912;
    /**
     * This is Integer.MIN_VALUE, the int sign bit. Any option word that includes it is negative.
     * It still combines by OR and tests by mask like the other bits.
     */
    public static final int VMOPTS_AGENTLESS_SFR_RESTORE = -2147483648;
    public static final int NO_CLIENT_FOUND = 0;
    /**
     * These two are a separate long word with their own bits 1 and 2. Bit 1 here is unrelated to
     * VMOPTS_HYPERVISOR_RESTORE, which is also 1 but lives in the int VMOPTS word.
     */
    public static final long ADDITIONAL_VMOPTS_RESTORE_RENAME_FILE_SOCKET = 1;
    public static final long ADDITIONAL_VMOPTS_SFR_PROGRESS_LOG = 2;
    /**
     * 131072 is 2^17. It belongs to the same int word as the other VMOPTS_* values and collides
     * with none of them; its neighbours are 2^15 (lazy zeroed) and 2^18 (use VMX datastore).
     */
    public static final int VMOPTS_RESTORE_RETAIN_MAC_ADD = 131072;
    /**
     * A binary multiplier: one factor gives kilobytes and two give megabytes, as the payload limit
     * below shows.
     */
    public static final int DIGITAL_KILO = 1024;
    /* The JSON payload limit is 2 MB minus room for the 100-byte BPRD header.
     */
    private static final int CLOUD_GRT_BPRD_PAYLOAD_ADJUST = 100; //bytes
    private static final int CLOUD_GRT_MAX_PAYLOAD_SIZE_LIMIT_MB = 2; // MB
    /**
     * Evaluates in int arithmetic as 1024 * 1024 * 2 - 100 = 2097152 - 100 = 2097052 bytes, which
     * is far below the int overflow point. Only this result is public, and its two private inputs
     * are compile-time constants, so the whole expression folds to one constant.
     */
    public static final int CLOUD_GRT_JSON_PAYLOAD_MAX_SIZE_BYTES = DIGITAL_KILO * DIGITAL_KILO * CLOUD_GRT_MAX_PAYLOAD_SIZE_LIMIT_MB - CLOUD_GRT_BPRD_PAYLOAD_ADJUST;
    public static final String CLOUD_RECOVERY_TARGETS_URI = "/cloud-recovery-targets";
    public static final String CLOUD_RECOVERY_TARGETS_DISK_RESTORE_URI = "/cloud-recovery-targets-disk-restore";
    public static final String CLOUD_RECOVERY_TARGETS_FOR_FILES_FOLDERS_URI = "/cloud-recovery-targets-files-folders";
    /**
     * These seven values are the powers of two from 1 to 64, so they OR together. For example,
     * VM_SFR | OVERWRITE_EXISTING is 4 + 8 = 12. DB_STATE_RECOVERED and DB_STATE_NOT_RECOVERED are
     * separate bits, and nothing in the values themselves stops both from being set at once.
     */
    public static final int CLOUD_RESTORE_OPTS_FULL_ASSET = 1;
    public static final int CLOUD_RESTORE_OPTS_DB = 2;
    public static final int CLOUD_RESTORE_OPTS_VM_SFR = 4;
    public static final int CLOUD_RESTORE_OPTS_OVERWRITE_EXISTING = 8;
    public static final int CLOUD_RESTORE_OPTS_DB_STATE_RECOVERED = 16;
    public static final int CLOUD_RESTORE_OPTS_DB_STATE_NOT_RECOVERED = 32;
    public static final int CLOUD_RESTORE_OPTS_VM_DISKS = 64;
    /**
     * These are fixed positions, not a contiguous run. Any array read with INDEX_BACKUP_TIMESTAMP
     * (13) must have at least 14 elements, or the read throws ArrayIndexOutOfBoundsException.
     */
    public static final int INDEX_COMPRESSED_SIZE = 0;
    public static final int INDEX_COMPRESSED_SIZE_GB = 1;
    public static final int INDEX_PARTITION_SIZE = 2;
    public static final int INDEX_PARTITION_SIZE_GB = 3;
    public static final int INDEX_DEVICE_NUMBER = 7;
    public static final int INDEX_START_SIZE = 12;
    public static final int INDEX_BACKUP_TIMESTAMP = 13;
    public static final int INDEXED_SNAPSHOT_PFI_TYPE = 6;
    /**
     * Unlike the option words, these are consecutive values 0 to 3, not bits. RENAME_LINKTOS |
     * RENAME_SOFT_LINKTOS gives 3, which equals RENAME_HARD_LINKTOS, so these values are compared
     * with == and never combined.
     */
    public static final int NO_RENAME_LINKTOS = 0;
    public static final int RENAME_LINKTOS = 1;
    public static final int RENAME_SOFT_LINKTOS = 2;
    public static final int RENAME_HARD_LINKTOS = 3;
    /**
     * Both fields copy PathConfig values when Constants initializes, so they always read the same
     * as PathConfig.VAR_GLOBAL_DIR and PathConfig.BP_DIR.
     */
    public static final String NBU_VAR_GLOBAL = PathConfig.VAR_GLOBAL_DIR;
    public static final String NBU_INSTALL_DIR = PathConfig.BP_DIR;
    /**
     * A literal seven-character marker string, not Java null. It is matched with equals, and a
     * reference check against null never detects it.
     */
    public static final String NULLPTR = "*NULL*";
    public static final String NONE = "NONE";
    public static final String LOCALE_ENG = "en";
    public static final String SPACE = " ";
    /**
     * These are the RFC 3986 percent-encodings of a space and of "%". If text is encoded by plain
     * string replacement, "%" must be replaced before " ". Otherwise the "%" inside an already
     * written "%20" is encoded again and becomes "%2520".
     */
    public static final String SPACE_CHAR = "%20";
    public static final String PERCENT = "%";
    public static final String PERCENT_CHAR = "%25";
    public static final String BLANK = "";
    public static final String BRACE_OPEN = "{";
    public static final String BRACE_CLOSE = "}";
    public static final String FILEPATH = "/";
    /**
     * A one-character string holding U+0000, so its length() is 1.
     */
    public static final String NULL_CHAR = "\0";
    public static final String UNDERSCORE = "_";
    public static final String NEWLINE = "\n";
    public static final String EQUAL_TO = "=";
    public static final String QUOTE = "'";
    public static final String HOST_PORT_SEPARATOR = ":";
    public static final String CHANGE = "change";
    public static final String TO = "to";
    public static final String PERIOD = ".";
    /**
     * The standard charset name, accepted by Charset.forName and by the URLEncoder and URLDecoder
     * methods that take a charset name.
     */
    public static final String UTF_ENCODING = "UTF-8";
    /**
     * The ClientIdentifier values below such as "extendedAttributes/hostName" start with this same
     * key followed by "/".
     */
    public static final String ASSETDB_EA = "extendedAttributes";
    public static final String ASSETDB_EA_CPHOST = "cpHost";
    public static final String ASSETDB_EA_HOSTID = "hostId";
    public static final String ASSETDB_EA_DEVICES = "devices";
    public static final String ASSET_TYPE_KEY = "assetType";
    /**
     * HOST, HOST_ASSET and STORAGE_SERVER_HOST_NAME all hold "host". Code that compares values
     * with equals cannot tell which constant produced a string.
     */
    public static final String HOST = "host";
    public static final String LOCATION = "location";
    public static final String DISK_ASSET = "disk";
    public static final String HOST_ASSET = "host";
    public static final String APPLICATION_ASSET = "application";
    public static final String SAME_ASSET = "SAME";
    public static final String CP_SERVICEDOMAIN = "serviceDomain";
    public static final String AHV_WORKLOAD_TYPE = "AHV";
    /**
     * Each message ID is "PrgBgd" followed by the same four digits and the letter N that end the
     * constant name. The order of the declarations has no effect.
     */
    public static final String AHV_MSG_ID_0001N = "PrgBgd0001N";
    public static final String AHV_MSG_ID_0002N = "PrgBgd0002N";
    public static final String AHV_MSG_ID_0003N = "PrgBgd0003N";
    public static final String AHV_MSG_ID_0004N = "PrgBgd0004N";
    public static final String AHV_MSG_ID_0005N = "PrgBgd0005N";
    public static final String AHV_MSG_ID_0006N = "PrgBgd0006N";
    public static final String AHV_MSG_ID_0007N = "PrgBgd0007N";
    public static final String AHV_MSG_ID_0008N = "PrgBgd0008N";
    public static final String AHV_MSG_ID_0009N = "PrgBgd0009N";
    public static final String AHV_MSG_ID_0011N = "PrgBgd0011N";
    public static final String AHV_MSG_ID_0012N = "PrgBgd0012N";
    public static final String AHV_MSG_ID_0013N = "PrgBgd0013N";
    public static final String AHV_MSG_ID_0014N = "PrgBgd0014N";
    public static final String AHV_MSG_ID_0019N = "PrgBgd0019N";
    public static final String AHV_MSG_ID_0022N = "PrgBgd0022N";
    public static final String AHV_MSG_ID_0023N = "PrgBgd0023N";
    public static final String AHV_MSG_ID_0024N = "PrgBgd0024N";
    public static final String AHV_MSG_ID_0025N = "PrgBgd0025N";
    public static final String AHV_MSG_ID_0026N = "PrgBgd0026N";
    public static final String AHV_MSG_ID_0027N = "PrgBgd0027N";
    public static final String AHV_MSG_ID_0030N = "PrgBgd0030N";
    public static final String AHV_MSG_ID_0031N = "PrgBgd0031N";
    public static final String AHV_MSG_ID_0032N = "PrgBgd0032N";
    public static final String AHV_MSG_ID_0033N = "PrgBgd0033N";
    public static final String AHV_MSG_ID_0034N = "PrgBgd0034N";
    public static final String AHV_MSG_ID_0035N = "PrgBgd0035N";
    public static final String AHV_MSG_ID_0036N = "PrgBgd0036N";
    public static final String AHV_MSG_ID_0037N = "PrgBgd0037N";
    public static final String AHV_MSG_ID_0038N = "PrgBgd0038N";
    public static final String AHV_MSG_ID_0039N = "PrgBgd0039N";
    public static final String AHV_MSG_ID_0040N = "PrgBgd0040N";
    public static final String AHV_MSG_ID_0041N = "PrgBgd0041N";
    public static final String AHV_MSG_ID_0042N = "PrgBgd0042N";
    public static final String AHV_MSG_ID_0043N = "PrgBgd0043N";
    public static final String AHV_MSG_ID_0044N = "PrgBgd0044N";
    public static final String AHV_MSG_ID_0045N = "PrgBgd0045N";
    public static final String AHV_MSG_ID_0046N = "PrgBgd0046N";
    public static final String AHV_MSG_ID_0047N = "PrgBgd0047N";
    public static final String AHV_MSG_ID_0048N = "PrgBgd0048N";
    public static final String AHV_MSG_ID_0049N = "PrgBgd0049N";
    public static final String AHV_MSG_ID_0050N = "PrgBgd0050N";
    public static final String AHV_MSG_ID_0051N = "PrgBgd0051N";
    public static final String AHV_MSG_ID_0052N = "PrgBgd0052N";
    public static final String AHV_MSG_ID_0053N = "PrgBgd0053N";
    public static final String AHV_MSG_ID_0054N = "PrgBgd0054N";
    public static final String AHV_MSG_ID_0055N = "PrgBgd0055N";
    public static final String AHV_MSG_ID_0056N = "PrgBgd0056N";
    public static final String AHV_MSG_ID_0057N = "PrgBgd0057N";
    public static final String AHV_MSG_ID_0058N = "PrgBgd0058N";
    public static final String AHV_MSG_ID_0059N = "PrgBgd0059N";
    public static final String AHV_MSG_ID_0060N = "PrgBgd0060N";
    public static final String AHV_MSG_ID_0061N = "PrgBgd0061N";
    public static final String AHV_MSG_ID_0062N = "PrgBgd0062N";
    public static final String AHV_MSG_ID_0063N = "PrgBgd0063N";
    public static final String AHV_MSG_ID_0064N = "PrgBgd0064N";
    public static final String AHV_MSG_ID_0065N = "PrgBgd0065N";
    public static final String AHV_MSG_ID_0066N = "PrgBgd0066N";
    public static final String AHV_MSG_ID_0067N = "PrgBgd0067N";
    public static final String AHV_MSG_ID_0068N = "PrgBgd0068N";
    public static final String AHV_MSG_ID_0069N = "PrgBgd0069N";
    public static final String AHV_MSG_ID_0070N = "PrgBgd0070N";
    public static final String AHV_MSG_ID_0071N = "PrgBgd0071N";
    public static final String AHV_MSG_ID_0072N = "PrgBgd0072N";
    public static final String AHV_MSG_ID_0073N = "PrgBgd0073N";
    public static final String AHV_MSG_ID_0074N = "PrgBgd0074N";
    public static final String AHV_MSG_ID_0075N = "PrgBgd0075N";
    public static final String AHV_MSG_ID_1010N = "PrgBgd1010N";
    public static final String AHV_MSG_ID_1008N = "PrgBgd1008N";
    public static final String AHV_MSG_ID_1009N = "PrgBgd1009N";
    /**
     * The tokens from CLUSTER to VMOS, plus MAPPING, HYPERVISOR_TYPE and the two AHV_VM_* ones,
     * begin with "/". VM_NAME in this group does not.
     */
    public static final String CLUSTER = "/CLUSTER";
    public static final String CLUSTER_UUID = "/CLUSTER_UUID";
    public static final String VMSERVERSTRING = "/VMSERVER";
    public static final String VMPROXYSTRING = "/VMPROXY";
    public static final String VMTMSTRING = "/RestoreTransport";
    public static final String VMESXHOSTSTRING = "/ESXHOST";
    /**
     * A single string holding four transport names separated by colons. It is one value, not four
     * separate constants.
     */
    public static final String VMTRANSPORTMODE = "san:hotadd:nbd:nbdssl";
    public static final String VMDATASTORE_STRING = "/VMXDIR";
    public static final String VMINSTANCE_UUID_STRING = "/VMUUID";
    public static final String VM_GUID_STRING = "/VMGUID";
    public static final String VM_NAME     = "vmname";
    public static final String VMDISPLAY_NAME_STRING = "/DisplayName";
    public static final String VMOS = "/VMOS";
    public static final String MAPPING = "/Mapping";
    /**
     * The lower-case hyphenated forms and the upper-case forms spell the same words.
     * THICK_DISK_PROVISIONING exists only in upper case. equals treats "thin" and "THIN" as
     * different, while equalsIgnoreCase treats them as equal.
     */
    public static final String THIN_DISK_PROVISIONING = "thin";
    public static final String THICK_LAZY_ZEROED_DISK_PROVISIONING = "thick-lazy-zeroed";
    public static final String THICK_EAGER_ZEROED_DISK_PROVISIONING = "thick-eager-zeroed";
    public static final String THICK_DISK_PROVISIONING = "THICK";
    public static final String THIN_DISK_PROVISIONING_UPPERCASE = "THIN";
    public static final String THICK_LAZY_ZEROED_DISK_PROVISIONING_UPPERCASE = "THICK-LAZY-ZEROED";
    public static final String THICK_EAGER_ZEROED_DISK_PROVISIONING_UPPERCASE = "THICK-EAGER-ZEROED";
    /**
     * Default values of 10 minutes and 10 days, stored next to the dotted property keys for the
     * same settings. The key strings have to match the property names exactly.
     */
    public static final int RENAMEFILE_CLEANUP_TASK_INITIAL_DELAY_IN_MIN = 10;
    public static final int RENAMEFILE_CLEANUP_TASK_FILE_EXPIRY_DAYS = 10;
    public static final String RENAMEFILE_CLEANUP_TASK_ENABLE_KEY = "recoveryapi.renameFileCleanupTask.enable";
    public static final String RENAMEFILE_CLEANUP_TASK_INTERVAL_KEY = "recoveryapi.renameFileCleanupTask.intervalInMinutes";
    public static final String RENAMEFILE_CLEANUP_TASK_FILE_EXPIRY_DAYS_KEY = "recoveryapi.renameFileCleanupTask.fileExpiryDays";
    /**
     * Both extensions are stored without a leading dot. Joining name + PERIOD +
     * RENAMEFILE_EXTENSION turns "job1" into "job1.tmp.chg".
     */
    public static final String RENAMEFILE_EXTENSION = "tmp.chg";
    /**
     * Windows well-known security identifiers written in the standard S-1-5-32 string form.
     */
    public static final String RENAMEFILE_PERMISSION_SID_ADMINS = "S-1-5-32-544";
    public static final String RENAMEFILE_PERMISSION_SID_USERS = "S-1-5-32-545";
    public static final String PROGRESSFILE_EXTENSION = "prog";
    /**
     * A count of months, stored as a plain int.
     */
    public static final int RECOVERY_POINT_DEFAULT_INTERVAL_IN_MONTHS = 6;
    /**
     * Each request type string from here through RELOAD_REQUEST_TYPE is distinct, so one value
     * identifies exactly one kind of request.
     */
    public static final String RECOVERY_REQUEST_TYPE = "recoveryRequest";
    public static final String PHYSICAL_RECOVERY_REQUEST_TYPE = "physicalFilesFoldersRecoveryRequest";
    public static final String GRT_FILES_FOLDERS_RECOVERY_REQUEST_TYPE = "granularFilesFoldersRecoveryRequest";
    public static final String PRE_RECOVERY_CHECK_REQUEST_TYPE = "preRecoveryCheckRequest";
    public static final String AHV_PRE_RECOVERY_CHECK_REQUEST_TYPE = "ahvPreRecoveryCheckRequest";
    public static final String INSTANT_RECOVERY_REQUEST_TYPE = "instantRecoveryRequest";
    public static final String VM_AGENTLESS_FILE_PRE_RECOVERY_CHECK_REQUEST_TYPE = "vmAgentlessFilePreRecoveryCheckRequest";
    public static final String VM_AGENTLESS_FILE_RECOVERY_REQUEST_TYPE = "vmAgentlessFileRecoveryRequest";
    public static final String VM_AGENT_BASED_FILE_RECOVERY_REQUEST_TYPE = "vmAgentBasedFileRecoveryRequest";
    public static final String VM_AGENTLESS_FILE_RECOVERY_INTERNAL = "Agentless_File_Folder_Restore";
    public static final String VM_REC_JOB_STARTED = "Recovery job started successfully.";
    public static final String VM_IR_JOB_STARTED = "Instant recovery job started successfully.";
    public static final String IMPORT_REQUEST_TYPE = "importRequest";
    public static final String RECOVERVM_AWS_AMI_REQUEST_TYPE = "recoverEc2Request";
    public static final String RECOVERVM_AWS_VMDK_REQUEST_TYPE = "recoverEc2VMDKRequest";
    public static final String RECOVERVM_AZURE_VHD_REQUEST_TYPE = "recoverAzureVHDRequest";
    public static final String RELOAD_REQUEST_TYPE = "reloadRequest";
    /**
     * These names use leading capitals. DESTINATION_PATH is the only one that contains a space,
     * and it must be matched with that space included.
     */
    public static final String VM_RESTORE_CONFIGURATION = "VMRestoreConfiguration";
    public static final String VM_RESTORE_TYPE = "VmRestoreType";
    public static final String VM_DISPLAY_NAME = "VmDisplayName";
    public static final String VM_HOST = "VmHost";
    public static final String DATACENTER = "Datacenter";
    public static final String FOLDER = "Folder";
    public static final String DESTINATION_PATH = "Destination path";
    public static final String DATASTORE = "Datastore";
    public static final String RESOURCE_POOL = "ResourcePool";
    public static final String NETWORK = "Network";
    public static final String VM_OVERWRITE = "VmOverwrite";
    public static final String RESTORE_TO_CLUSTER = "RestoreToCluster";
    public static final String TRANSFER_TYPE = "TransferType";
    public static final String VSTORAGE = "vStorage";
    public static final String VM_RESTORE_CONFIGURATION_ELEMENT = "VMRestoreConfigurationElement";
    public static final String VMDK = "VMDK";
    public static final String KEYWORD = "Keyword";
    public static final String VALUE = "Value";
    public static final String NAME = "Name";
    public static final String REQUIRED_MBYTES = "RequiredMbytes";
    public static final String SIZE_MBYTES = "SizeMbytes";
    public static final String SIZE_KBYTES = "SizeKbytes";
    public static final String VM_INSTANCE_UUID = "instanceUuid";
    public static final String VM_RESTORE_GUID = "vmRestoreGuid";
    public static final String STAGING_LOCATION = "stagingLocation";
    public static final String VM_AGENTLESS_FILE_RESTORE = "VmAgentlessFileRestore";
    public static final String COMMUNICATION_MODE_HYPERVISOR = "Hypervisor";
    public static final String COMMUNICATION_MODE_GENERIC = "Generic";
    public static final String JIT_OPTION = "JIT";
    public static final String RESTRICTED_RESTORE_MODE_OPTION = "RestrictedRestoreMode";
    public static final String RESTRICTED_RESTORE_MODE = "restrictedRestoreMode";
    public static final String RECOVERY_HOST = "recoveryHost";
    /**
     * Lower-case "true", the same text that Boolean.toString(true) produces.
     */
    public static final String XML_TRUE_VALUE = "true";
    /**
     * 8192 is 2^13. This is the same number as VMOPTS_VIX_RESTORE_THIN_DISK, so a bit test only
     * means something against the field this flag belongs to.
     */
    public static final int F_FLAG_INSTANT_ACCESS = 8192;
    /**
     * INSTANT_ACCESS_STORAGE_TYPE and IMAGE_SHARING_STORAGE_TYPE_PREFIX hold the same string.
     */
    public static final String INSTANT_ACCESS_STORAGE_TYPE = "PureDisk";
    /**
     * Equals Integer.MIN_VALUE + 1000, that is -2147483648 + 1000.
     */
    public static final int IMAGE_METADATA_FRAGMENT_START = -2147482648;
    public static final String POLICY_VMWARE = "VMware";
    public static final String POLICY_MSSQL = "MS-SQL-Server";
    /**
     * 30 * 60 * 60 is computed first in int (108000), and the trailing 24L widens the last product
     * to long, giving 2592000 seconds for 30 days. The mount default is 60 * 60 * 24 = 86400
     * seconds. All four are boxed Long values.
     */
    public static final Long IA_VM_DEFAULT_RETENTION = 30 * 60 * 60 * 24L; // 30 days
    public static final Long IA_MOUNT_DEFAULT_RETENTION = 60 * 60 * 24L;
    public static final Long IA_MSSQL_DEFAULT_RETENTION = 30 * 60 * 60 * 24L;
    public static final Long IA_USHARE_DEFAULT_RETENTION = 30 * 60 * 60 * 24L;
    /**
     * Each path starts with "/recovery/workloads/" followed by a Workload value: vmware, mssql or
     * universal-share.
     */
    public static final String IA_MAPPING_VMWARE_VM = "/recovery/workloads/vmware/instant-access-vms";
    public static final String IA_MAPPING_VMWARE_MOUNT = "/recovery/workloads/vmware/instant-access-mounts";
    public static final String IA_MAPPING_MSSQL_MOUNT = "/recovery/workloads/mssql";
    public static final String IA_MAPPING_USHARE_MOUNT = "/recovery/workloads/universal-share/instant-access-mounts";
    public static final String IA_MAPPING_VMWARE_SYNC_VM = "/recovery/workloads/vmware/instant-sync-vms";
    /**
     * RESOURCE_* and ASFR_RESOURCE_* share the strings GENERAL, RECOVERY_HOST and SIZE_KB, so
     * equal values can come from either group.
     */
    public static final String RESOURCE_GENERAL = "GENERAL";
    public static final String RESOURCE_RECOVERY_HOST = "RECOVERY_HOST";
    public static final String RESOURCE_VCENTER = "VCENTER";
    public static final String RESOURCE_ESXI_SERVER = "ESXI_SERVER";
    public static final String RESOURCE_INSTANCE_UUID = "INSTANCE_UUID";
    public static final String RESOURCE_DATASTORE = "DATASTORE";
    public static final String RESOURCE_VM_USERNAME = "VM_USERNAME";
    public static final String RESOURCE_VM_PASSWORD = "VM_PASSWORD";
    public static final String RESOURCE_STAGING_LOCATION = "STAGING_LOCATION";
    public static final String RESOURCE_SIZE_KB = "SIZE_KB";
    public static final String ASFR_RESOURCE_GENERAL = "GENERAL";
    public static final String ASFR_RESOURCE_RECOVERY_HOST = "RECOVERY_HOST";
    public static final String ASFR_RESOURCE_TARGET_HOST = "TARGET_HOST";
    public static final String ASFR_RESOURCE_USERNAME = "TARGET_HOST_USERNAME";
    public static final String ASFR_RESOURCE_PASSWORD = "TARGET_HOST_PASSWORD";
    public static final String ASFR_RESOURCE_TARGET_HOST_STAGING_LOCATION = "TARGET_HOST_STAGING_LOCATION";
    public static final String ASFR_RESOURCE_SIZE_KB = "SIZE_KB";
    public static final String ASFR_RESOURCE_SSH_FINGERPRINT = "SSH_FINGERPRINT";
    public static final String ASFR_RESOURCE_GENERAL_INFO = "GENERAL_INFO";
    public static final String OVERWRITE_OPTION = "OVERWRITE_OPTION";
    /**
     * Key spellings differ in case within this group: "retainvmuuid" is all lower case, while
     * "retainVmGuid" is camel case. Since keys are matched with case-sensitive equals, each must
     * be used exactly as written.
     */
    public static final String AHV_CLUSTER = "ahvCluster";
    public static final String AHV_DISPLAY_NAME = "vmDisplayName";
    public static final String AHV_RECOVERY_HOST = "recoveryHost";
    public static final String AHV_OVERWRITE_VM = "overwriteExistingVm";
    public static final String AHV_POWER_ON_AFTER_RECOVERY = "getPowerOnAfterRecovery";
    public static final String AHV_RETAIN_VM_UUID = "retainvmuuid";
    public static final String AHV_POWER_ON = "powerOn";
    public static final String AHV_REMOVE_NTWRK_INTERFACES = "removeNetworkInterfaces";
    public static final String AHV_RETAIN_NIC_MAC_ADDRESS = "retainnicmacaddress";
    public static final String AHV_RETAIN_VM_GUID = "retainVmGuid";
    public static final String DISK_CONTAINER_NAME = "name";
    public static final String DISK_CONTAINER_STORAGE_TYPE = "storageType";
    public static final String CONTAINER_LIST = "containerList";
    public static final String AHV_SIZE_MBYTES = "sizeMbytes";
    /**
     * Both tokens start with "/", like the VM tokens above.
     */
    public static final String AHV_VM_DISK_INFO = "/NUTANIX_VM_DISK_INFO";
    public static final String AHV_VM_NETWORK_MAC_ADDRESS = "/NUTANIX_VM_NETWORK_MAC_ADDRESS";
    public static final String ALTERNATE_APPLICATION_SERVER = "ALT_APPLICATION_SERVER";
    public static final String PRE_RECOVERY_CHECK_CMD = "preRecoveryCheck";
    public static final String RESPONSE_MESSAGES = "responseMsgs";
    /**
     * Differs from AHV_RETAIN_NIC_MAC_ADDRESS ("retainnicmacaddress") only in letter case, so the
     * two are distinct keys under equals.
     */
    public static final String AHV_RETAIN_MAC_ADDRESS = "retainNicMacAddress";
    /**
     * Passed, Failed and Warning are a separate set of words from Pass, Fail and Info below. Each
     * set has to be matched with its own spelling.
     */
    public static final String PASSED_STRING = "Passed";
    public static final String FAILED_STRING = "Failed";
    public static final String WARNING_STRING = "Warning";
    /**
     * Key names for the entries of one response message, which sit together in the
     * RESPONSE_MESSAGES list.
     */
    public static final String MSG_ID = "msgId";
    public static final String RESPONSE_MESSAGE = "respMsg";
    public static final String INSERTIONS = "insertions";
    public static final String MESSAGE_SUB_TYPE = "msgSubType";
    public static final int VMNAME_MAXLENGTH = 64;
    /**
     * Dotted message keys. Every EC_* value and INVALID_RESTORE_COPY_NUMBER_KEY begins with
     * "recovery.error.".
     */
    public static final String EC_INVALID_RECOVERY_HOST = "recovery.error.nutanix.recoveryhost.Invalid";
    public static final String EC_UNSUPPORTED_PLATFORM = "recovery.error.nutanix.recoveryhost.UnsupportedOSPlatform";
    public static final String EC_HOST_UNSUPPORTED_VERSION = "recovery.error.nutanix.recoveryhost.UnsupportedVersion";
    public static final String EC_INVALID_CONTAINER_ASSET = "recovery.error.nutanix.invalid.container.asset";
    public static final String EC_INVALID_CLUSTER_ASSET = "recovery.error.nutanix.invalid.cluster.asset";
    public static final String EC_ASSET_NOT_FOUND = "recovery.error.nutanix.asset.not.found";
    public static final String PASS = "Pass";
    public static final String FAIL = "Fail";
    public static final String INFO = "Info";
    public static final String GENERIC_RESTORE_PARAMETERS = "GenericRestoreParameters";
    public static final String CREDENTIAL = "Credential";
    public static final String ASFR_PASSWORD = "Password";
    public static final String SSHKEY = "SSHKey";
    public static final String USER_PASSWORD = "UserPassword";
    public static final String USER_SSHKEY = "UserSSHKey";
    public static final String PRIVATE_KEY = "PrivateKey";
    public static final String PASSPHRASE = "Passphrase";
    public static final String SSH = "SSH";
    public static final String WMI = "WMI";
    /**
     * Port 22 and the "ssh-rsa" key type name are the standard SSH defaults.
     */
    public static final int DEFAULT_SSH_PORT = 22;
    public static final String DEFAULT_SSH_FINGERPRINT_METHOD = "ssh-rsa";
    /**
     * Blank finals, assigned exactly once in the static block that follows. The Java compiler
     * rejects any path that leaves either one unassigned or assigns it twice.
     */
    public static final HashSet<String> WMIAUTHTYPES;
    public static final HashSet<String> SSHAUTHTYPES;

    static {
        // Each set is filled in a local variable first and only then stored in its field, so the
        // field already holds every entry by the time it is set. WMIAUTHTYPES ends with one entry
        // and SSHAUTHTYPES with two, and contains matches them by exact, case-sensitive text.
        HashSet<String> wmiAuthTypes = new HashSet<>();
        wmiAuthTypes.add("WMI_USERNAME_PASSWORD");
        WMIAUTHTYPES = wmiAuthTypes;
        HashSet<String> sshAuthTypes = new HashSet<>();
        sshAuthTypes.add("SSH_USERNAME_PASSWORD");
        sshAuthTypes.add("SSH_KEY");
        SSHAUTHTYPES = sshAuthTypes;
    }

    /**
     * The RHV keys use lower camel case, except RHV_DATA_CENTER, which uses an underscore
     * ("data_center").
     */
    public static final String RHV_VM_RESTORE_CONFIGURATION = "vmRestoreConfiguration";
    public static final String RHV_MANAGER = "rhvManager";
    public static final String RHV_VM_DISPLAY_NAME = "displayName";
    public static final String RHV_CLUSTER = "cluster";
    public static final String RHV_DATA_CENTER = "data_center";
    public static final String RHV_VM_OVERWRITE_ENABLED = "overwriteEnabled";
    public static final String RHV_VM_DISKS = "disks";
    public static final String STORAGE_DOMAIN_NAME = "storageDomainName";
    /**
     * DISK_STORAGE_DOMAIN_NAME, DISK_CONTAINER_NAME and NAME_KEY all hold "name". Likewise,
     * DISK_STORAGE_DOMAIN_STORAGE_TYPE equals DISK_CONTAINER_STORAGE_TYPE.
     */
    public static final String DISK_STORAGE_DOMAIN_NAME = "name";
    public static final String DISK_STORAGE_DOMAIN_STORAGE_TYPE = "storageType";
    public static final String STORAGE_DOMAIN = "storageDomain";
    public static final String STORAGE_DOMAINS = "storageDomains";
    public static final String RHV_SIZE_MBYTES = "sizeMbytes";
    public static final String RHV_REQUIRED_MBYTES = "requiredMbytes";
    public static final String DATA = "data";
    public static final String ATTRIBUTES = "attributes";
    public static final String RESULT = "result";
    public static final String DESCRIPTION = "description";
    public static final String ARGUMENTS = "arguments";
    public static final String ADDITIONAL_MSG = "additionalMessage";
    public static final String KEY_TYPE = "keyType";
    public static final String HASH_TYPE = "hashType";
    public static final String PORT = "port";
    public static final String CONNECT_HOST = "connectHost";
    public static final String TARGET_HOST = "targetHost";
    public static final String TARGET_HOST_ID = "hostId";
    public static final String FINGERPRINT = "fingerprint";
    public static final String OLD_FINGERPRINT = "oldFingerprint";
    public static final String CATEGORY = "AGENTLESSHOST";
    public static final String IS_UPDATE = "isUpdate";
    public static final int TARGET_HOST_KEY_HASH_VALIDATION_ID = 8;
    /**
     * Dotted message keys that share the "recovery.error." prefix of the other EC_* keys.
     */
    public static final String EC_INVALID_VMDISK_KEY = "recovery.error.vmDisks.source.Invalid";
    public static final String EC_INVALID_VMDISK_DESTINATION_KEY = "recovery.error.vmDisks.destination.Invalid";
    public static final String EC_FAILED_PRERECOVERY_KEY = "recovery.error.preRecoveryCheck.Failed";
    public static final String INVALID_RESTORE_COPY_NUMBER_KEY = "recovery.error.InvalidRestoreCopyNumber";
    public static final String EC_BLANK_PARAM = "recovery.error.param.Blank";
    public static final String EC_NULL_PARAM = "recovery.error.param.Null";
    public static final String EC_INVALID_PARAM = "recovery.error.param.Invalid";
    public static final String EC_INVALID_MAXCHARS = "recovery.error.param.MaxChars";
    /**
     * The MSSQL option names are upper case with no separators, and MSSQL_RECOVERY_MAXTRANSFERSIZE
     * pairs with the size strings and the MaxTransferSize enum below.
     */
    public static final String MSSQL_RECOVERY_MAXTRANSFERSIZE = "MAXTRANSFERSIZE";
    public static final String MSSQL_RECOVERY_BUFFERS = "BUFFERS";
    public static final String MSSQL_RECOVERY_REPLACE = "RESTOREOPTIONREPLACE";
    public static final String MSSQL_RECOVERY_TRACELEVEL = "TRACELEVEL";
    public static final String MSSQL_RECOVERY_VERIFYONLY = "VERIFYONLY";
    public static final String MSSQL_RECOVERY_STANDBYPATH = "STANDBYPATH";
    public static final String MSSQL_RECOVERY_POINTINTIME = "STOPATUTC";
    public static final String MSSQL_RECOVERY_MARKTIME = "STOPAFTERUTC";
    public static final String MSSQL_RECOVERY_TOMARK = "RESTORETOMARK";
    public static final String MSSQL_RECOVERY_BEFOREMARK = "RESTOREBEFOREMARK";
    public static final String MSSQL_RECOVERY_TOMARKAFTER = "RESTORETOMARKAFTERTIME";
    public static final String MSSQL_RECOVERY_BEFOREMARKAFTER = "RESTOREBEFOREMARKAFTERTIME";
    public static final String MSSQL_RECOVERY_INSTANTACCESSENABLE = "INSTANTACCESS";
    public static final String MSSQL_RECOVERY_INSTANTACCESSACTION = "ACTION";
    public static final String MSSQL_RECOVERY_LIVEMOUNTPATH = "LIVEMOUNTPATH";
    /**
     * These strings are the same texts used as the first member of each MaxTransferSize pair.
     * SIZE_4M matches SIZE_DEFAULT there, since that enum has no SIZE_4M.
     */
    public static final String SIZE_64K = "64K";
    public static final String SIZE_128K = "128K";
    public static final String SIZE_256K = "256K";
    public static final String SIZE_512K = "512K";
    public static final String SIZE_1M = "1M";
    public static final String SIZE_2M = "2M";
    public static final String SIZE_4M = "4M";
    public static final String ASSET_ID = "assetId";
    public static final String DATABASE_NAME = "databaseName";
    public static final String ORACLE_HOME = "oracleHome";
    public static final String ORACLE_SID = "oracleSID";
    public static final String CREDENTIALS = "credentials";
    public static final String DOMAIN = "domain";
    public static final String USERNAME = "userName";
    public static final String PASSWORD = "password";
    public static final String ALTERNATE_RECOVERY_OPTIONS = "alternateRecoveryOptions";
    public static final String ORACLE_OPTIONAL_INFO_INCLUDE = "optionalOracleRecoveryPointInfo";
    public static final String HYPERVISOR_TYPE = "/HypervisorType";
    /**
     * These parameter names use camel case, unlike the bracketed PAGE_OFFSET and PAGE_LIMIT, so
     * the two naming styles are not interchangeable.
     */
    public static final String PAGE_SIZE = "pageSize";
    public static final String PAGE_OFFSET_IMS = "pageOffset";
    public static final String SEARCH = "search";
    public static final String CLIENT = "client";
    public static final String POLICY = "policy";
    public static final String POLICY_TYPE = "policyType";
    public static final String SCHEDULE_TYPE = "scheduleType";
    public static final String BACKUP_ID = "backupID";
    public static final String BACKUP_NAME = "backupName";
    public static final String IMPORT_STATUS = "importStatus";
    public static final String START_BACKUP_TIME = "startBackupTime";
    public static final String END_BACKUP_TIME = "endBackupTime";
    public static final String ERROR_CODE = "errorCode";
    public static final String SHOW_CRED = "showCred";
    public static final String VERSION = "version";
    public static final String STORAGE_SERVER_HOST_NAME = "host";
    public static final String LSU_NAME = "lsuName";
    public static final String DR_IN_CLOUD = "drInCloud";
    public static final String TYPE = "type";
    public static final String S_TYPE = "sType";
    public static final String NAME_KEY = "name";
    public static final String DR_IN_CLOUD_RESPONSE_TYPE = "checkDrInCloudResponse";
    public static final String CLOUD_BUCKET_NAME = "cloudBucketName";
    public static final String CLOUD_BUCKET_SUB_NAME = "cloudBucketSubName";
    public static final String CLOUD_ID = "cloudId";
    public static final String SERVICE_HOST = "serviceHost";
    public static final String CLOUD_KEY = "cloudKey";
    public static final String CLOUD_INSTANCE_NAME = "cloudInstanceName";
    public static final String CLOUD_PROVIDER_TYPE = "cloudProviderType";
    public static final String CLOUD_PROVIDER_TYPE_AMAZON = "amazon";
    public static final String CLOUD_PROVIDER_TYPE_AZURE = "azure";
    public static final String STORAGE_SERVER_CAPABILITIES = "storageServerCapabilities";
    public static final String IMAGE_SHARING_STORAGE_TYPE_PREFIX = "PureDisk";
    public static final String IMAGE_SHARING_STORAGE_CAPABILITY = "INSTANT_ACCESS";
    /**
     * These key values repeat ATTRIBUTES, RECOVERY_OBJECT and RECOVERY_POINT. The messages that
     * follow quote the same key names inside their text, so a key rename also needs those messages
     * changed by hand.
     */
    public static final String RESTORE_ATTRIBUTES_KEY = "attributes";
    public static final String RESTORE_RECOVERY_OBJECT_ATTRIBUTE_KEY = "recoveryObject";
    public static final String RESTORE_RECOVERY_POINT_ATTRIBUTE_KEY = "recoveryPoint";
    public static final String RESTORE_FILES_ATTRIBUTE_KEY = "files";
    public static final String RESTORE_ATTRIBUTES_MUST_SPECIFIED_MSG = "'attributes' must be specified in the recovery request";
    public static final String RESTORE_RECOVERY_OBJECT_ATTRIBUTE_MUST_SPECIFIED_MSG = "'recoveryObject' attribute must be specified in the recovery request";
    public static final String RESTORE_RECOVERY_POINT_ATTRIBUTE_MUST_SPECIFIED_MSG = "'recoveryPoint' attribute must be specified in the recovery request";
    public static final String RESTORE_FILES_ATTRIBUTE_MUST_SPECIFIED_MSG = "'files' attribute must be specified in the recovery request";
    public static final String RESTORE_FILES_EMPTY_MSG = "No files specified in the 'files' list";
    public static final String RESTORE_COPY_NUMBER_CAN_NOT_FIND_MSG = "Cannot find the provided copy number";
    /**
     * An opening and closing tag pair. The text between them is the snapshot ID.
     */
    public static final String SNAPSHOT_ID_BEGIN_TAG = "<snapshot_id>";
    public static final String SNAPSHOT_ID_END_TAG = "</snapshot_id>";
    /**
     * A String.format pattern with two %s slots, filled in order. String.format(SNAPID_FIID_TAG,
     * "a", "b") gives "<fiid>a</fiid><SnapId>b</SnapId>", and swapping the arguments swaps the
     * tags' contents.
     */
    public static final String SNAPID_FIID_TAG = "<fiid>%s</fiid><SnapId>%s</SnapId>";
    public static final String FIID_TAG = "<fiid>%s</fiid>";
    /**
     * Set from PolicyType.CLOUD.getId() when Constants initializes, so it is not a compile-time
     * constant. It cannot be used as a switch case label, and reading any field of Constants first
     * initializes PolicyType.
     */
    public static final int CLOUD_POLICY_TYPE = PolicyType.CLOUD.getId();
    public static final String PRE_RECOVERY_CHECK_OPERATION_TYPE = "pre_restore";
    public static final int PRE_RECOVERY_DRY_RUN = 1;
    public static final String RESTORE_NAME = "restoreName";
    /**
     * Holds the same "backupName" string as BACKUP_NAME.
     */
    public static final String K8S_BACKUP_NAME = "backupName";
    public static final String EXCLUDED_RESOURCES = "excludedResources";
    public static final String INCLUDED_RESOURCES = "includedResources";
    public static final String ORIGINAL_NAMESPACE = "originalNamespace";
    public static final String NAMESPACE_MAPPING = "namespaceMapping";
    public static final String CONTINUE_IF_NAMESPACE_EXISTS = "continueIfNamespaceExists";
    public static final String CLUSTER_DETAILS = "clusterDetails";
    public static final String RESTORE_OPTIONS = "restoreOptions";
    public static final String HOSTNAME = "hostName";
    public static final String KUBERNETES_RESTORE_REQUEST = "kubernetesRestoreRequest";
    public static final String CLIENT_NAME_KEY = "clientName";
    /**
     * Has a space on each side, so a field name and a value can be joined around it without adding
     * separators: "clientName" + EQUAL + "x" gives "clientName eq x".
     */
    public static final String EQUAL = " eq ";


    private Constants() {
        // prevent direct instantiation
    }
    /**
     * Maps each workload to its lower-case text, which getValue returns. UNIVERSAL_SHARE's text
     * uses a hyphen, not the underscore in its Java name.
     */
    public enum Workload {

        VMWARE("vmware"),
        HYPERV("hyperv"),
        CLOUD("cloud"),
        MSSQL("mssql"),
        RHV("rhv"),
        AHV("ahv"),
        UNIVERSAL_SHARE("universal-share"),
        ORACLE("oracle"),
        PHYSICAL("physical"),
        KUBERNETES("kubernetes");

        private final String value;

        Workload(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
    /**
     * Maps each scenario to its text. CLOUD_GRT_FILES_FOLDERS and PHYSICAL_GRANULAR_FILES_FOLDERS
     * share "granular-files-folders", so a search over values() by text stops at
     * CLOUD_GRT_FILES_FOLDERS, which comes first in declaration order.
     */
    public enum ScenarioType {

        VM("full-vm"),
        GUESTFS("guestfs"),
        GUESTFS_AGENTBASED("guestfs-agentbased"),
        VMDISKS("vmdisks"),
        CLOUD_ASSET("asset"),
        DB_COMPLETE_RECOVERY("database-complete-recovery"),
        DB_SPECIFIC("database-specific-rec-point"),
        LISTIMAGES("listimages"),
        LISTAMIS("listamis"),
        LIST_CLOUD_VM_IDS("list-cloud-vm-ids"),
        IMPORT("import"),
        RECOVERVM_AWS("aws"),
        RECOVERVM_AZURE("azure"),
        RELOAD("reload"),
        CHECK_DR_IN_CLOUD("check-dr-in-cloud"),
        GUESTFS_AGENTLESS("guestfs-agentless"),
        CLOUD_GRT_FILES_FOLDERS("granular-files-folders"),
        DB_COMPLETE_CLONE("database-complete-clone"),
        PHYSICAL_GRANULAR_FILES_FOLDERS("granular-files-folders"),
        NAMESPACE("namespace"),
        PERSISTENT_VOLUMES("persistent-volumes");

        private final String value;

        ScenarioType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
    /**
     * Each value is an attribute path. The "extendedAttributes/" ones address a field nested under
     * that key, and the others address top-level fields.
     */
    public enum ClientIdentifier {

        ID("id"),
        PROVIDER_ID("providerGeneratedId"),
        HOSTNAME("extendedAttributes/hostName"),
        DISPLAY_NAME("displayName"),
        BIOS_UUID("extendedAttributes/uuid"),
        DNS_NAME("extendedAttributes/dnsName"),
        INSTANCE_UUID("extendedAttributes/instanceUuid");

        private final String value;

        ClientIdentifier(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    /**
     * VMUUID ("vmUuid") and VM_UUID ("vmUUID") differ only in the case of "UUID", so the two
     * select different attributes under case-sensitive matching.
     */
    public enum AssetIdentifier {

        ASSET_ID("id"),
        ASSET_TYPE("assetType"),
        CLUSTER_NAME("clusterName"),
        CONTAINER_NAME("containerName"),
        HOST_NAME("hostName"),
        DISPLAYNAME("commonAssetAttributes/displayName"),
        UUID("uuid"),
        DNSNAME("dnsName"),
        INSTANCEUUID("instanceUuid"),
        VMUUID("vmUuid"),
        VM_UUID("vmUUID"),
        PROVIDER_ID("commonAssetAttributes/providerGeneratedId"),
        VCENTER("vCenter"),
        UID("uid");

        private final String value;

        AssetIdentifier(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    /**
     * Each constant holds a Pair of an upper-case and a lower-case spelling of the same word.
     * getKey and getValue read them back through the pair's getName and getValue.
     */
    public enum CloudRecoveryTypes {

        ORIGINAL(new Pair<String, String>("ORIGINAL", "original")),
        ALTERNATE(new Pair<String, String>("ALTERNATE", "alternate")),
        ROLLBACK(new Pair<String, String>("ROLLBACK", "rollback"));

        private final Pair<String, String> value;

        CloudRecoveryTypes(Pair<String, String> value) {
            this.value = value;
        }

        /**
         * Delegates to the stored pair on every call. The enum itself keeps no copy of the
         * strings.
         */
        public String getKey() {
            return value.getName();
        }

        public String getValue() {
            return value.getValue();
        }
    }
    /**
     * Built like CloudRecoveryTypes: each constant pairs its upper-case name with the same word in
     * lower case.
     */
    public enum CloudRestoreOperationTypes {

        FULL_VM_RESTORE(new Pair<String, String>("FULL_VM_RESTORE", "full_vm_restore")),
        GRT_VOLUME_RESTORE(new Pair<String, String>("GRT_VOLUME_RESTORE", "grt_volume_restore")),
        DB_RESTORE(new Pair<String, String>("DB_RESTORE", "db_restore"));

        private final Pair<String, String> value;

        CloudRestoreOperationTypes(Pair<String, String> value) {
            this.value = value;
        }

        public String getKey() {
            return value.getName();
        }

        public String getValue() {
            return value.getValue();
        }
    }
    /**
     * The Java names are mixed case (Recovered), while getState returns upper-case text
     * ("RECOVERED"). name() and getState() therefore give different strings, and a value built
     * with valueOf must use the Java name.
     */
    public enum CloudRecoveredState {
        Recovered("RECOVERED"), NotRecovered("NOT_RECOVERED");

        private final String state;

        public String getState() {
            return this.state;
        }

        CloudRecoveredState(String recoveredState) {
            this.state = recoveredState;
        }
    }
    /**
     * Uses the same ORIGINAL and ALTERNATE pairs as CloudRecoveryTypes, but it is a separate type,
     * so constants of the two enums are never equal to each other.
     */
    public enum KubernetesRecoveryTypes {

        ORIGINAL(new Pair<String, String>("ORIGINAL", "original")),
        ALTERNATE(new Pair<String, String>("ALTERNATE", "alternate"));

        private final Pair<String, String> value;

        KubernetesRecoveryTypes(Pair<String, String> value) {
            this.value = value;
        }

        public String getKey() {
            return value.getName();
        }

        public String getValue() {
            return value.getValue();
        }
    }
    /**
     * The values are the digit strings "0", "1" and "2", not ints, so they are compared with
     * equals, not numerically.
     */
    public enum RecoveryState {

        NotRecovered("0"),
        Recovered("1"),
        Standby("2");

        private final String value;

        RecoveryState(final String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }
    /**
     * Pairs each size text with a digit string. The digits rise with size: 64K gives "0", 2M gives
     * "5", and 4M, held by SIZE_DEFAULT, gives "6". A lookup by the key "4M" therefore finds
     * SIZE_DEFAULT.
     */
    public enum MaxTransferSize {

        SIZE_DEFAULT(new Pair<String, String>("4M", "6")), SIZE_64K(new Pair<String, String>("64K", "0")), SIZE_128K(new Pair<String, String>("128K", "1")),
        SIZE_256K(new Pair<String, String>("256K", "2")), SIZE_512K(new Pair<String, String>("512K", "3")), SIZE_1M(new Pair<String, String>("1M", "4")),
        SIZE_2M(new Pair<String, String>("2M", "5"));

        private final Pair<String, String> value;

        MaxTransferSize(Pair<String, String> value) {
            this.value = value;
        }

        public String getKey() {
            return value.getName();
        }

        public String getValue() {
            return value.getValue();
        }
    }
    /**
     * Pairs the upper-case and lower-case spellings of the power state, in the same way as the
     * other Pair-backed enums.
     */
    public enum CloudPowerOnAfterRecovery {

        POWERON(new Pair<String, String>("POWERON", "poweron")),
        POWEROFF(new Pair<String, String>("POWEROFF", "poweroff"));

        private final Pair<String, String> value;

        CloudPowerOnAfterRecovery(Pair<String, String> value) {
            this.value = value;
        }

        public String getKey() {
            return value.getName();
        }

        public String getValue() {
            return value.getValue();
        }
    }
    /**
     * CDB and NONCDB both carry "6" as their second string. A lookup by that value alone cannot
     * tell them apart, while their first strings ("DATABASE", "NON-CDB") differ.
     */
    public enum CloneType {

        CDB(new Pair<String, String>("DATABASE", "6")), NONCDB(new Pair<String, String>("NON-CDB", "6")), PDB(new Pair<String, String>("PDB", "9"));

        private final Pair<String, String> value;

        CloneType(Pair<String, String> value) {
            this.value = value;
        }

        public String getKey() {
            return value.getName();
        }

        public String getValue() {
            return value.getValue();
        }
    }
}
