/*
 * Holds the numeric error codes and message texts shared across the program as constants of one
 * interface, with no behaviour of its own. Codes are int values grouped by subsystem into numeric
 * bands that the section comments name. Many codes have a String text whose name is the code's
 * name plus _MSG, but only the names link the two; nothing here maps a code to its text. Every
 * field is a compile-time constant, so the compiler copies its value into each class that uses it,
 * and those classes must be recompiled before a changed value takes effect. Declaration order does
 * not follow numeric order, so before picking a new number, search the whole interface for it, not
 * just the neighbouring lines.
 */
package com.cyvira.common.web.exception;

/**
 * Interface for error codes and messages in CyviRa.
 */
public interface ErrorConstants {

    /**
     * "the requested operation was successfully completed"
     */
    public static final int EC_SUCCESS = 0;
    /**
     * Zero means full success, and the next value, 1, means partial success. A test of code !=
     * EC_SUCCESS on its own therefore counts a partially successful request as a failure.
     */
    public static final String EC_SUCCESS_MSG = "the requested operation was successfully completed";

    /**
     * "the requested operation was partially successful"
     */
    public static final int EC_CONDITIONAL_SUCCESS = 1;
    /**
     * This restore failure text is a String, not an int code, even though its name has no _MSG
     * suffix. No int code in this interface uses the RESTORE_FAILURE stem, so nothing pairs with
     * it by name.
     */
    public static final String EC_RESTORE_FAILURE = "The restore request failed.";

    // Request failures (11-15)

    /**
     * "system call failed"
     */
    public static final int EC_SYSCALL_FAILED = 11;
    /**
     * The request-failure band is 11 to 15, but only 11, 13 and 14 are declared. 12 and 15 are
     * still unused anywhere in this interface.
     */
    public static final String EC_SYSCALL_FAILED_MSG = "system call failed";

    /**
     * "file read failed"
     */
    public static final int EC_READ_FAILED = 13;
    /**
     * Covers local file reads. A read on a socket has its own code, EC_SOCKET_READ_FAILED (23), so
     * pick the code by the channel that failed, not by the verb.
     */
    public static final String EC_READ_FAILED_MSG = "file read failed";


    /**
     * "file write failed"
     */
    public static final int EC_WRITE_FAILED = 14;
    /**
     * The write-side partner of 13. Its socket counterpart is EC_SOCKET_WRITE_FAILED (24), which
     * follows the same file-versus-socket split.
     */
    public static final String EC_WRITE_FAILED_MSG = "file write failed";

    // Installation failures (16-19)

    /**
     * "unimplemented feature"
     */
    public static final int EC_UNIMPLEMENTED = 16;
    /**
     * The only entry in the 16 to 19 installation band. Other not-implemented codes exist with
     * narrower scopes: EC_DPLMT_NOT_IMPLEMENTED (7223), EC_STORAGE_API_METHOD_UNIMPLEMENTED (7416)
     * and EC_UNIMPLEMENTED_ON_BACK_LEVEL_HOST (8741).
     */
    public static final String EC_UNIMPLEMENTED_MSG = "unimplemented feature";

    // General command failures (20-29)

    /**
     * "invalid command parameter"
     */
    public static final int EC_INVALID_ARGUMENT = 20;
    /**
     * The broad bad-parameter code at the start of the 20 to 29 band. Narrower argument codes
     * exist elsewhere, for example EC_VM_SY_INVALIDARGUMENT (638), EC_HS_INVALID_ARGS (1401) and
     * EC_REQUEST_PARAM_INVALID (4718).
     */
    public static final String EC_INVALID_ARGUMENT_MSG = "invalid command parameter";

    /**
     * "socket close failed"
     */
    public static final int EC_SOCKET_CLOSE_FAILED = 22;
    /**
     * The socket codes 22 to 26 run close, read, write, connect, handshake in that order. 21 is
     * not declared in this interface.
     */
    public static final String EC_SOCKET_CLOSE_FAILED_MSG = "socket close failed";

    /**
     * "socket read failed"
     */
    public static final int EC_SOCKET_READ_FAILED = 23;
    /**
     * A read failure on a socket that is already open. Failing to open one is EC_CANNOT_CONNECT
     * (25), and losing an established link is EC_CONNECTION_BROKEN (40).
     */
    public static final String EC_SOCKET_READ_FAILED_MSG = "socket read failed";

    /**
     * "socket write failed"
     */
    public static final int EC_SOCKET_WRITE_FAILED = 24;
    /**
     * The write-side partner of 23. Both assume the socket was opened successfully first.
     */
    public static final String EC_SOCKET_WRITE_FAILED_MSG = "socket write failed";

    /**
     * "cannot connect on socket"
     */
    public static final int EC_CANNOT_CONNECT = 25;
    /**
     * Used when the connection itself cannot be made. Once a connection exists, a failed exchange
     * of opening messages uses 26 instead.
     */
    public static final String EC_CANNOT_CONNECT_MSG = "cannot connect on socket";

    /**
     * "client/server handshaking failed"
     */
    public static final int EC_HANDSHAKE_FAILED = 26;
    /**
     * Comes after a successful connect (25 would come first). The failure lies in the opening
     * exchange between the two sides, not in reaching the peer.
     */
    public static final String EC_HANDSHAKE_FAILED_MSG = "client/server handshaking failed";

    /**
     * "failed trying to fork a process"
     */
    public static final int EC_FORK_FAILED = 28;
    /**
     * Covers starting a child process. Waiting for that child has its own code, 34, so a caller
     * can tell which of the two stages failed.
     */
    public static final String EC_FORK_FAILED_MSG = "failed trying to fork a process";

    /**
     * "failed waiting for child process"
     */
    public static final int EC_WAIT_FAILED = 34;
    /**
     * The second half of the fork and wait pair. 28 covers starting the child; this code covers
     * collecting its result.
     */
    public static final String EC_WAIT_FAILED_MSG = "failed waiting for child process";

    /**
     * "cannot make required directory"
     */
    public static final int EC_MKDIR_FAILED = 35;
    /**
     * 29 to 33 are not declared anywhere in this interface, so the band has a gap between 28 and
     * 34.
     */
    public static final String EC_MKDIR_FAILED_MSG = "cannot make required directory";

    // General server failures (40-59)
    /**
     * "host is invalid"
     */
    public static final int EC_INVALID_SERVER = 37;

    /**
     * "malloc failed"
     */
    public static final int EC_VM_MALLOC_FAILED = 36;

    /**
     * "network connection broken"
     */
    public static final int EC_CONNECTION_BROKEN = 40;
    /**
     * Covers a connection that was established and then lost. A peer that never answers within the
     * time limit gets 41 instead.
     */
    public static final String EC_CONNECTION_BROKEN_MSG = "network connection broken";

    /**
     * "network connection timed out"
     */
    public static final int EC_CONNECTION_TIMEOUT = 41;
    /**
     * Other time-outs have their own codes: EC_KMIP_CONNECT_TIMEOUT (8202) for an external key
     * server, and EC_KS_JSON_TIMEOUT_ERROR (1294) for the JSON exchange with the key utility.
     */
    public static final String EC_CONNECTION_TIMEOUT_MSG = "network connection timed out";

    /**
     * "server not allowed access"
     */
    public static final int EC_SERVER_NOT_ALLOWED = 46;
    /**
     * The peer was reached but refused access. Compare 47, where the host cannot be reached at
     * all, and 48, where its name cannot be resolved.
     */
    public static final String EC_SERVER_NOT_ALLOWED_MSG = "server not allowed access";

    /**
     * "host is unreachable"
     */
    public static final int EC_HOST_UNREACHABLE = 47;
    /**
     * A reachability failure at the network level, which is separate from the name lookup failure
     * in 48.
     */
    public static final String EC_HOST_UNREACHABLE_MSG = "host is unreachable";

    /**
     * "client hostname could not be found"
     */
    public static final int EC_HOSTNAME_NOT_FOUND = 48;
    /**
     * A name lookup failure for a client host. A missing record in the host database service is
     * reported separately, as EC_HOST_DOES_NOT_EXIST (8701).
     */
    public static final String EC_HOSTNAME_NOT_FOUND_MSG = "client hostname could not be found";

    // Miscellaneous and general errors (60-75)

    /**
     * vnetd tunneling rejected by server (usually a policy issue)
     */
    public static final int EC_VNETD_PROXY_ERROR = 61;

    /**
     * Has neither a Javadoc text nor an _MSG string in this interface, so no message for 69 is
     * defined here.
     */
    public static final int EC_FILELIST_STR_INVALID = 69;

    /**
     * "daemon/DLL initialization failed"
     */
    public static final int EC_INITIALIZATION_FAILED = 103;

    /**
     * "The entered date is invalid."
     */
    public static final int EC_INVALID_DATE = 109;

    /**
     * "fatal error, please check process log"
     */
    public static final int EC_ERROR = 114;

    /**
     * "Access to perform the operation was denied"
     */
    public static final int EC_ACCESS_DENIED = 117;
    /**
     * A general denial text. The RBAC band has its own denial pair, EC_RBAC_PERMISSION_DENIED
     * (8000), with longer wording for role-based checks.
     */
    public static final String EC_ACCESS_DENIED_MSG = "Access to perform the operation was denied";

    /**
     * "VxSS authorization failed"
     */
    public static final int EC_KS_VXSS_AUTHORIZATION_FAILED = 118;

    /**
     * Shares the EC_KS_ prefix with the codes from 1202 to 1299, but its number is 118. A range
     * test over 1200 to 1300 will not match it, so handling keyed on that prefix must list it
     * separately.
     */
    public static final String EC_KS_VXSS_AUTHORIZATION_FAILED_MSG = "VxSS authorization failed";
    /**
     * "system error occurred"
     */
    public static final int EC_SYSTEM_ERROR = 130;
    /**
     * Both this code and EC_ERROR (114) describe failures with no specific cause. Only 130 has an
     * _MSG text in this interface.
     */
    public static final String EC_SYSTEM_ERROR_MSG = "system error occurred";

    /**
     * "invalid request"
     */
    public static final int EC_INVALID_REQUEST = 133;
    /**
     * The general invalid-request code. The HTTP layer has its own version,
     * EC_HTTP_GENERIC_INVALID_REQUEST (8961), and the host database another,
     * EC_HOST_INVALID_REQUEST (8708), each with its own text.
     */
    public static final String EC_INVALID_REQUEST_MSG = "invalid request";

    /**
     * "resources needed are busy"
     */
    public static final int EC_RESOURCES_BUSY = 134;

    /**
     * "the requested item does not exist in the configuration database"
     */
    public static final int EC_DOES_NOT_EXIST = 142;

    /**
     * "invalid command usage"
     */
    public static final int EC_INVALID_USAGE = 144;
    /**
     * Means the command was invoked the wrong way. A bad value inside an otherwise correct call is
     * EC_INVALID_ARGUMENT (20).
     */
    public static final String EC_INVALID_USAGE_MSG = "invalid command usage";

    /**
     * "failed accessing daemon lock file"
     */
    public static final int EC_CANNOT_LOCK = 158;
    /**
     * Covers access to a daemon lock file. The certificate service reports its own write-lock
     * failures as EC_FILE_WRITE_LOCK_OP_FAILED (5943).
     */
    public static final String EC_CANNOT_LOCK_MSG = "failed accessing daemon lock file";

    /**
     * "licensed use has been exceeded"
     */
    public static final int EC_LICENSE_EXCEEDED = 159;
    /**
     * Reports that a licence limit was exceeded. The licensing codes 4600 to 4603 cover access to
     * usage and trend data, not limits.
     */
    public static final String EC_LICENSE_EXCEEDED_MSG = "licensed use has been exceeded";

    /**
     * "authentication failed"
     */
    public static final int EC_AUTHENTICATION_FAILED = 160;
    /**
     * The general authentication failure. A lockout after too many attempts has its own code, 368,
     * whose text tells the user what to do next.
     */
    public static final String EC_AUTHENTICATION_FAILED_MSG = "authentication failed";

    /**
     * "Your CyviRa account is locked because you exceeded the permitted logon attempts. Contact your CyviRa administrator for assistance."
     */
    public static final int EC_AUTHENTICATION_USER_LOCKED = 368;
    /**
     * The text is split across two literals. The trailing space after the first part keeps the
     * joined words apart, and because both parts are literals the compiler folds them into one
     * constant.
     */
    public static final String EC_AUTHENTICATION_USER_LOCKED_MSG = "Your CyviRa account is locked because you exceeded the permitted logon attempts. Contact your CyviRa "
            + "administrator for assistance.";

    // Policy API err codes
    /**
     * "continue"
     */
    public static final int EC_CONTINUE = 221;
    /**
     * Starts the policy API codes at 221. The text, continue, describes an outcome that is not a
     * failure, even though the codes around it are.
     */
    public static final String EC_CONTINUE_MSG = "continue";

    /**
     * "an invalid entry was encountered"
     */
    public static final int EC_INVALID_VALUE = 223;
    /**
     * The general invalid-entry code. The SLP settings codes 1622 to 1624 give more specific
     * reasons for bad input, size units and time units.
     */
    public static final String EC_INVALID_VALUE_MSG ="an invalid entry was encountered";

    /**
     * "Input string too long for some field"
     */
    public static final int EC_TEXT_TOO_LONG = 225;

    /**
     * "the entity already exists"
     */
    public static final int EC_ALREADY_EXISTS = 226;
    /**
     * A general creation conflict. Several stores have their own already-exists codes, for example
     * EC_HOST_ALREADY_EXISTS (8702), EC_CP_CONFIG_ALREADY_EXIST (9806) and
     * EC_APIKEY_ALREADY_EXISTS (9353).
     */
    public static final String EC_ALREADY_EXISTS_MSG = "the entity already exists";

    /**
     * "no entity was found"
     */
    public static final int EC_NONE_WERE_FOUND = 227;
    /**
     * An empty result in the policy band. The recovery band has the general EC_NOT_FOUND (9944),
     * and the audit service uses EC_NO_AUDIT_RECORD_FOUND (9000).
     */
    public static final String EC_NONE_WERE_FOUND_MSG = "no entity was found";

    /**
     * For dbm, "the specified policy does not exist in the configuration database"
     */
    public static final int EC_DBM_POLICY_NOT_FOUND = 230;
    /**
     * Narrows the wording of EC_DOES_NOT_EXIST (142) to policies. 236 and 237 apply the same
     * pattern to clients and schedules.
     */
    public static final String EC_DBM_POLICY_NOT_FOUND_MSG = "the specified policy does not exist in the configuration database";

    /**
     * "a protocol error has occurred"
     */
    public static final int EC_UNEXPECTED_REPLY = 232;
    /**
     * The name speaks of an unexpected reply and the text of a protocol error; both describe a
     * peer answer that did not fit the expected exchange.
     */
    public static final String EC_UNEXPECTED_REPLY_MSG= "a protocol error has occurred";

    /**
     * "the specified client does not exist"
     */
    public static final int EC_DBM_CLIENT_NOT_FOUND = 236;
    /**
     * Client lookup, in the same DBM_ family as 230 and 237. Delete failures for the same entity
     * use 239.
     */
    public static final String EC_DBM_CLIENT_NOT_FOUND_MSG = "the specified client does not exist";

    /**
     * "the specified schedule does not exist"
     */
    public static final int EC_DBM_SCHEDULE_NOT_FOUND = 237;
    /**
     * 231, 233, 234 and 235 are not declared, and 232 belongs to EC_UNEXPECTED_REPLY, so the DBM_
     * numbers are not contiguous.
     */
    public static final String EC_DBM_SCHEDULE_NOT_FOUND_MSG = "the specified schedule does not exist";

    /**
     * "the database contains conflicting or erroneous entries"
     */
    public static final int EC_DBM_DATABASE_INCONSISTENT = 238;
    /**
     * Inconsistency in the configuration database. EMM has its own inconsistency code, 2029, a few
     * declarations further down.
     */
    public static final String EC_DBM_DATABASE_INCONSISTENT_MSG = "the database contains conflicting or erroneous entries";

    /**
     * "Failed to delete the specified client"
     */
    public static final int EC_DBM_CLIENT_DELETE_FAILED = 239;
    /**
     * The DBM_ codes in this part of the interface are 230, 236, 237, 238 and 239. A new DBM_ code
     * cannot use 232, which is already taken.
     */
    public static final String EC_DBM_CLIENT_DELETE_FAILED_MSG = "Failed to delete the specified client";

    public static final int EC_WRITTEN_TO_STDERR = 252;

    // 300-399
    public static final int EC_ADTR_DBINSERT_FAILED = 365;

    /**
     * Shares the EMM stem with the seven-digit EMM_ERROR_ codes near the end of the interface. It
     * still uses the EC_ prefix and a four-digit number, so a test for either family must name it
     * explicitly.
     */
    public static final int EC_EMM_INCONSISTENT_STATE = 2029;
    public static final String EC_EMM_INCONSISTENT_STATE_MSG = "EMM database is inconsistent";

    /**
     * The text covers both internal and template policies, so this one code reports a name clash
     * with either kind.
     */
    public static final int EC_DBM_INTERNAL_POLICY_EXISTS = 2519;
    public static final String EC_DBM_INTERNAL_POLICY_EXISTS_MSG = "Policy already exists as an internal or template policy";

    /**
     * 821 falls inside the 820 to 829 job band that is headed just below, together with 826.
     */
    public static final int EC_UNKNOWN_JOBID = 821;
    public static final String EC_UNKNOWN_JOBID_MSG= "unknown jobid";

    // 820 - 829
    public static final int EC_JOB_OPERATION_UNSUPPORTED = 826;
    public static final String EC_JOB_OPERATION_UNSUPPORTED_MSG = "operation not valid for this job";


    // Key or AdvKey or CipherType related errors (1200-1300)
    public static final int EC_KS_NOT_INITIALIZED = 1202;
    /**
     * The EC_KS_ codes here run from 1202 to 1299. Only 1293, 1294, 1295 and 1298 have _MSG texts;
     * the rest must get any message from elsewhere.
     */
    public static final int EC_KS_NO_ACTIVE_KEY = 1227;
    public static final int EC_KS_KEYGROUP_NOTFOUND = 1229;
    public static final int EC_KS_CIPHERTYPE_MISMATCH = 1230;
    public static final int EC_KS_KEYNAME_ALREADY_EXISTS = 1231;
    /**
     * 1243 and 1244 separate a complete key result from a partial one, so the second should be
     * read as partial success rather than plain failure.
     */
    public static final int EC_KS_ALL_KEYS_RETURNED = 1243;
    public static final int EC_KS_SOME_KEYS_RETURNED = 1244;
    public static final int EC_KS_KEY_NOTFOUND = 1260;
    public static final int EC_KS_KAD_NOTFOUND = 1261;
    /**
     * The operation failures 1288 to 1292 run get, create, update, configure and register in that
     * order, one code each.
     */
    public static final int EC_KS_GET_FAILED = 1288;
    public static final int EC_KS_CREATE_FAILED = 1289;
    public static final int EC_KS_UPDATE_FAILED = 1290;
    public static final int EC_KS_CONFIGURE_FAILED = 1291;
    public static final int EC_KS_REGISTER_FAILED = 1292;
    public static final int EC_KS_JSON_FAILED = 1293;
    /**
     * 1293 to 1295 cover the JSON exchange with the key management utility: content that cannot be
     * processed, a time-out while sending, and a read attempted while the utility is still
     * running.
     */
    public static final String EC_KS_JSON_FAILED_MSG = "The JSON string cannot be processed.";
    public static final int EC_KS_JSON_TIMEOUT_ERROR = 1294;
    public static final String EC_KS_JSON_TIMEOUT_ERROR_MSG = "Timeout has occurred while sending the JSON string to the CyviRa key management utility.";
    public static final int EC_KS_JSON_READ_ERROR = 1295;
    /**
     * Two literals joined after the word utility. The trailing space keeps the words apart, and
     * the compiler folds them into one constant.
     */
    public static final String EC_KS_JSON_READ_ERROR_MSG = "The JSON string cannot be read from the CyviRa key management utility "
            + "as the utility is being executed.";

    /**
     * 1296 and 1297 have no text, while the codes on either side, 1295 and 1298, do.
     */
    public static final int EC_KS_VALIDATION_FAILED = 1296;

    public static final int EC_KS_KEY_CREATE_FAILED = 1297;

    public static final int EC_KS_COMMUNICATION_ERROR = 1298;
    /**
     * The text says one or more servers, so the same code covers losing contact with some of the
     * servers or with all of them.
     */
    public static final String EC_KS_COMMUNICATION_ERROR_MSG = "Cannot communicate with one or more key management servers.";
    /**
     * The last value before the band limit of 1300 given in the heading.
     */
    public static final int EC_KS_PRECHECK_FAILED = 1299;

    // SLP errors
    public static final int EC_SLP_INVALID_STUNIT = 1500;
    /**
     * Sits in the SLP block although its name has no SLP_ prefix, so a search by prefix will miss
     * 1506.
     */
    public static final int EC_INVALID_DATA_CLASS = 1506;
    public static final int EC_SLP_IMAGE_IN_PROCESS = 1519;
    /**
     * The text explains why deletion is refused: operations are in progress on the images linked
     * to the policy.
     */
    public static final String EC_SLP_IMAGE_IN_PROCESS_MSG = "This storage lifecycle policy (SLP) can't be deleted. Operations are in progress that are associated with the images for this SLP.";
    public static final int EC_SLP_SOURCE_CANT_REPLICATE = 1528;
    /**
     * About the source copy's ability to replicate. 1552 covers a different case: storage units
     * that are not replication partners.
     */
    public static final String EC_SLP_SOURCE_CANT_REPLICATE_MSG = "The source copy for a duplication to remote master is not capable of replication";
    public static final int EC_SLP_STUS_NOT_REPLICATION_PARTNERS = 1552;
    public static final String EC_SLP_STUS_NOT_REPLICATION_PARTNERS_MSG = "The source and target storage units are not valid replication partners";
    public static final int EC_SLP_REFERRED_IN_POLICY = 1556;
    /**
     * 1556 and 1564 have no text in this interface.
     */
    public static final int EC_SLP_ERROR_FOUND = 1564;
    /**
     * 1589 to 1591 are consecutive and cover checks on the target master and on the import SLP,
     * including compatibility with the replication device.
     */
    public static final int EC_SLP_INVALID_TARGET_MASTER = 1589;
    public static final int EC_SLP_INVALID_TARGET_IMPORTSLP = 1590;
    public static final int EC_SLP_NO_IMPORTSLP_CMPTBL_WITH_REPL_DEVICE = 1591;

    public static final int EC_SLP_ASSET_TYPE_UNSUPPORTED_FOR_CLOUD_SNAP_INDEX = 1617;
    /**
     * The asset-type check for indexing cloud snapshots. The text speaks only of the specified
     * asset, not of the asset's type.
     */
    public static final String EC_SLP_ASSET_TYPE_UNSUPPORTED_FOR_CLOUD_SNAP_INDEX_MSG = "Cloud snapshot indexing is not supported for the specified asset.";

     public static final int EC_SLP_SETTINGS_INVALID_INPUT = 1622;
     /**
      * The text ends at the word for, with no object and no trailing space, so it is incomplete on
      * its own. Anything appended to it needs a leading space to read correctly.
      */
     public static final String EC_SLP_SETTINGS_INVALID_INPUT_MSG = "Invalid input provided for";

     public static final int EC_SLP_SETTINGS_INVALID_SIZE_UNIT = 1623;
     /**
      * Lists six size units, BYTES to PB, as plain text. Nothing here derives the list, so
      * changing the accepted units means editing this text by hand.
      */
     public static final String EC_SLP_SETTINGS_INVALID_SIZE_UNIT_MSG = "The units that are related to size can only be one among - BYTES, KB, MB, GB, TB, PB";
     public static final int EC_SLP_SETTINGS_INVALID_TIME_UNIT = 1624;
     /**
      * Lists seven time units, SECONDS to YEARS, as plain text. Like the size units above, they
      * must be kept in step with the accepted set by hand.
      */
     public static final String EC_SLP_SETTINGS_INVALID_TIME_UNIT_MSG = "The units that are related to time can only be one among - SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS";

    // Discovery and Restore services error codes (DARS can return all error codes specified by EC_DARS_*)
    public static final int EC_DARS_NULL_INPUT_PARAM = 1901;
    /**
     * A null input (1901) and an invalid one (1902) have separate codes, so a missing parameter
     * can be told apart from a bad value.
     */
    public static final int EC_DARS_INVALID_PARAMS = 1902;

    public static final int EC_DARS_GROUP_NAME_NOT_EXIST = 1918;

    /**
     * 1903 to 1914 are not declared in this interface. The group codes start again at 1915.
     */
    public static final int EC_DARS_IGROUP_DELETE_FAIL = 1915;
    public static final int EC_DARS_GENERIC_DB_ERROR = 1916;
    public static final int EC_DARS_IGROUP_ALREADY_EXISTS = 1917;
    public static final int EC_DARS_IGROUP_NOT_FOUND = 1918;
    public static final int EC_DARS_VERIFIER_MISMATCH = 1919;
    /**
     * The instance codes are: already exists (1920), not found (1921), missing domain (1924) and
     * failed validation (1928). 1922 and 1923 are not declared.
     */
    public static final int EC_DARS_INSTANCE_EXISTS = 1920;
    public static final int EC_DARS_INSTANCE_NOT_FOUND = 1921;
    public static final int EC_DARS_INSTANCE_MISSING_DOMAIN = 1924;
    public static final int EC_DARS_ERROR = 1925;
    /**
     * The general DARS failure text, for any DARS path that has no narrower code.
     */
    public static final String EC_DARS_ERROR_MSG = "The requested operation failed.";
    public static final int EC_DARS_ENTRY_EXISTS = 1926;
    public static final int EC_DARS_ENTRY_NOT_FOUND = 1927;
    public static final int EC_DARS_INSTANCE_FAILED_VALIDATION = 1928;
    /**
     * 1931 to 1935 cover credentials, membership in a policy, the local system and a discovery
     * refresh already running. 1933 is not declared.
     */
    public static final int EC_DARS_UNIX_CREDS_ERR = 1931;
    public static final int EC_DARS_IN_POLICY = 1932;
    public static final int EC_DARS_LOCAL_SYSTEM = 1934;
    public static final int EC_DARS_REFRESH_DISCOVERY_RUNNING = 1935;
    public static final int EC_DARS_TNS_OS_TYPE_MISMATCH = 1938;
    /**
     * 1943 and 1944 split validation failures by cause: failing to connect versus bad
     * operating-system credentials.
     */
    public static final int EC_DARS_VALIDATION_FAILED_CONNECT = 1943;
    public static final int EC_DARS_VALIDATION_FAILED_OS_CREDS = 1944;
    public static final int EC_DARS_RECOVERYPOINT_FAILED_FETCH = 1951;
    /**
     * Reports that wallet-based credentials clash with other credentials given for the same
     * instance.
     */
    public static final int EC_DARS_ORACLE_WALLET_CONFLICT_WITH_OTHER_CREDENTIALS = 1958;
    /**
     * 1963 to 1965 describe an instance that is not registered, not reachable, or reached with
     * wrong credentials.
     */
    public static final int EC_DARS_INSTANCE_NOT_REGISTERED = 1963;
    public static final int EC_DARS_INSTANCE_NOT_REACHABLE = 1964;
    public static final int EC_DARS_INVALID_CREDENTIALS = 1965;
    public static final int EC_DARS_BACKUP_COPY_FAILED_FETCH = 1966;

    // Agentless recovery codes.
    public static final int EC_AGENTLESS_RECOVERY_NO_RECOVERY_DESTINATION = 2300;
    /**
     * Most agentless recovery codes report one blank or malformed request field each, so the code
     * alone tells a caller which field failed.
     */
    public static final int EC_AGENTLESS_RECOVERY_BLANK_ALT_DIRECTORY = 2301;
    public static final int EC_AGENTLESS_RECOVERY_BLANK_INSTANCE_UUID = 2302;
    public static final int EC_AGENTLESS_RECOVERY_BLANK_STAGING_LOCATION = 2303;
    public static final int EC_AGENTLESS_RECOVERY_BLANK_DATASTORE = 2304;
    public static final int EC_AGENTLESS_RECOVERY_INVALID_VM_USERNAME_PASSWORD = 2305;
    public static final int EC_AGENTLESS_RECOVERY_BLANK_VM_FILES = 2306;
    public static final int EC_AGENTLESS_RECOVERY_BLANK_SOURCE_VM_FILE = 2307;
    public static final int EC_AGENTLESS_RECOVERY_BLANK_DESTINATION_VM_FILE = 2308;
    public static final int EC_AGENTLESS_RECOVERY_RESTORE_SPEC_CREATION_ERROR = 2309;
    public static final int EC_AGENTLESS_RECOVERY_INVALID_FILE_SIZE = 2310;
    public static final int EC_AGENTLESS_RECOVERY_GUEST_CREDENTIAL_FAILURE = 2311;
    /**
     * 2312 and 2313 reject paths by their leading slash: one for the source file, one for the
     * destination file.
     */
    public static final int EC_AGENTLESS_RECOVERY_SOURCE_FILE_PATH_START_SLASH = 2312;
    public static final int EC_AGENTLESS_RECOVERY_DESTINATION_FILE_PATH_START_SLASH = 2313;
    public static final int EC_AGENTLESS_RECOVERY_REMOVE_GUEST_CREDENTIAL_FAILURE = 2316;
    public static final int EC_AGENTLESS_RECOVERY_BLANK_APPEND_STRING = 2317;
    public static final int EC_AGENTLESS_RECOVERY_APPEND_STRING_UNSUPPORTED = 2318;
    public static final int EC_AGENTLESS_RECOVERY_FLATTEN_DIR_UNSUPPORTED = 2319;
    public static final int EC_AGENTLESS_RECOVERY_INVALID_RECOVERY_HOST = 2320;
    public static final int EC_AGENTLESS_RECOVERY_UNSUPPORTED_RECOVERY_HOST = 2321;
    /**
     * The RRM_ codes 2322 to 2325 concern creating, securing and removing the staging location,
     * and the level of the recovery host.
     */
    public static final int EC_AGENTLESS_RECOVERY_RRM_FAILED_TO_CREATE_STAGING_LOCATION = 2322;
    public static final int EC_AGENTLESS_RECOVERY_RRM_INSECURE_STAGING_LOCATION = 2323;
    public static final int EC_AGENTLESS_RECOVERY_RRM_FAILED_TO_REMOVE_STAGING_LOCATION = 2324;
    public static final int EC_AGENTLESS_RECOVERY_RRM_UNSUPPORTED_RECOVERY_HOST_PRE9 = 2325;
    /**
     * 2327 is not declared, so 2326 and 2328 are neighbours in value only.
     */
    public static final int EC_AGENTLESS_RECOVERY_STATE_FILE_FAIL = 2326;
    public static final int EC_AGENTLESS_RECOVERY_INVALID_COMMUNICATION_TYPE = 2328;
    public static final int EC_AGENTLESS_RECOVERY_INVALID_TARGET_HOST_NAME = 2329;
    public static final int EC_AGENTLESS_RECOVERY_INVALID_SSH_HASH = 2330;
    /**
     * Uses the EC_ASFR_ prefix although it sits inside the agentless block, so a search by prefix
     * must look for both.
     */
    public static final int EC_ASFR_UNSUPPORTED_RECOVERY_HOST = 2331;
    /**
     * 2346 to 2349 are operating-system and key checks. 2332 to 2345 are not declared in this
     * interface.
     */
    public static final int EC_AGENTLESS_RECOVERY_HOST_AND_BACKUP_HOST_OS_MISMATCH = 2346;
    public static final int EC_AGENTLESS_RECOVERY_BACKUP_IMAGE_OS_INVALID = 2347;
    public static final int EC_AGENTLESS_RECOVERY_PLATFORM_OS_MISMATCH = 2348;
    public static final int EC_AGENTLESS_RECOVERY_INVALID_PRIVATE_KEY = 2349;
    /**
     * Declared last in the agentless block, but its value, 2451, is above the CCT codes that start
     * at 2351.
     */
    public static final int EC_AGENTLESS_RECOVERY_INVALID_USERNAME_PASSWORD = 2451;

    //CCA Host Configuration Error codes.
    public static final int EC_CCT_INVALID_INPUT = 2351;
    /**
     * The CCT codes run from 2351 to 2392, with 2379, 2380, 2382, 2384, 2385 and 2386 undeclared.
     */
    public static final int EC_CCT_RESPONSE_GENERATION_FAILED = 2352;
    public static final int EC_CCT_SYSTEM_CALL_FAILED = 2353;
    public static final int EC_CCT_UNKNOWN_ERROR = 2354;
    public static final int EC_CCT_NBCCTD_START_FAILED = 2355;
    public static final int EC_CCT_DIR_PATH_NOT_EXIST = 2356;
    public static final int EC_CCT_SQLITE_DB_ERROR = 2357;
    public static final int EC_CCT_STAGE_SIZE_VALIDATION_FAILED = 2358;
    public static final int EC_CCT_REGISTER_VM_FAILED = 2359;
    public static final int EC_CCT_HOST_PRECHECKS_FAILED = 2360;
    public static final int EC_CCT_HOST_CONFIGURATION_FAILED = 2361;
    public static final int EC_CCT_CONFIG_RETRIEVAL_FAILED = 2362;
    public static final int EC_CCT_REMOVE_SERVICE_CONF_FAILED = 2363;
    public static final int EC_CCT_STOP_SERVICE_FAILED = 2364;
    public static final int EC_CCT_WATERMARK_VALIDATION_FAILED = 2365;
    /**
     * 2366 reports a buffer too small for the result.
     */
    public static final int EC_CCT_INSUFFICIENT_BUFFER = 2366;
    public static final int EC_CCT_ALREADY_CONFIGURED = 2367;
    public static final int EC_CCT_HOST_NOT_IN_RUNNING_STATE = 2368;
    public static final int EC_CCT_DEREGISTER_VM_FAILED = 2369;
    public static final int EC_CCT_CONCURRENT_JOB_ENCOUNTERED = 2370;
    /**
     * 2371 and 2372 have no CCT_ infix but are numbered inside this block, so a search by prefix
     * will miss them.
     */
    public static final int EC_MULTIPLE_CCT_HOST_REGISTER_NOT_SUPPORTED = 2371;
    public static final int EC_INSTANCEUUID_IS_DIFFERENT = 2372;

    public static final int EC_CCT_STAGE_DIR_NOT_EMPTY = 2373;
    public static final int EC_CCT_ACCELERATOR_NOT_ENABLED = 2374;
    public static final int EC_CCT_INTELLIGENT_POLICY_NOT_SUPPORTED = 2375;
    public static final int EC_CCT_MULTIPLE_VMS_NOT_ALLOWED_IN_BACKUP_SELECTION = 2376;
    public static final int EC_CCT_VM_IS_SUBSCRIBED_TO_A_POLICY = 2377;
    public static final int EC_CCT_HOST_IS_UNDERUSE = 2378;
    /**
     * 2381, 2387, 2388 and 2389 all constrain CDP schedules: full backups only, no force-rescan
     * update, a single force-rescan schedule, and a general schedule check.
     */
    public static final int EC_CCT_ONLY_FULL_BACKUP_SCHEDULE_FOR_CDP = 2381;
    public static final int EC_CCT_NBCCTD_DOWN = 2383;
    public static final int EC_CCT_FORCE_RESCAN_UPDATED_FOR_CDP_NOT_ALLOWED = 2387;
    public static final int EC_CCT_ONLY_ONE_SINGLE_FORCE_RESCAN_SCHEDULE_FOR_CDP = 2388;
    public static final int EC_CCT_VALIDATE_SCHEDULE_FOR_CDP = 2389;
    public static final int EC_CCT_INVALID_BACKUPHOST = 2390;
    /**
     * 2391 and 2392 separate two reasons a subscription fails: not enough space, or no partition
     * available.
     */
    public static final int EC_CCT_SUBSCRIPTION_NO_SPACE_AVBL = 2391;
    public static final int EC_CCT_SUBSCRIPTION_NO_PARTITION_AVBL = 2392;

    //------------------------------------------------------------------------------------
    // snapnic error codes
    //------------------------------------------------------------------------------------

    // snapnic
    public static final int EC_SNC_VMW_NO_SERVERS = 4238;

    //------------------------------------------------------------------------------------
    // Error codes for VMImportService
    //------------------------------------------------------------------------------------
    public static final int EC_IMS_TOO_MANY_IMAGES = 4500;
    /**
     * The import service codes 4500 to 4522 run with no gaps, so the next free number in this
     * block is 4523.
     */
    public static final int EC_IMS_WRONG_MEDIA_ID = 4501;
    public static final int EC_IMS_UNEXPECTED_SERVERS_INFO = 4502;
    public static final int EC_IMS_TOO_MANY_ACTIVE_JOBS = 4503;
    public static final int EC_IMS_NO_INPUT_IMAGE = 4504;
    public static final int EC_IMS_INVALID_CLIENT_NAME = 4505;
    public static final int EC_IMS_LIST_IMAGES_FAILED = 4506;
    public static final int EC_IMS_RELOAD_METADATA_FAILED = 4507;
    public static final int EC_IMS_LIST_AMI_IDS_FAILED = 4508;
    public static final int EC_IMS_GET_DR_IN_CLOUD_FAILED = 4509;
    /**
     * The cloud LSU lookup has three outcomes: not specified (4510), specified but absent (4511)
     * and none present (4512). 4513 covers a name given with the wrong type.
     */
    public static final int EC_IMS_CLOUD_LSU_NOT_SPECIFIED = 4510;
    public static final int EC_IMS_SPECIFIED_CLOUD_LSU_NOT_EXIST = 4511;
    public static final int EC_IMS_NO_CLOUD_LSU_PRESENT = 4512;
    public static final int EC_IMS_LSU_NAME_NOT_STRING = 4513;
    public static final int EC_IMS_GET_STORAGE_SERVER_FAILED = 4514;

    /**
     * The storage-server lookup mirrors the LSU pattern one for one: 4515 to 4518 correspond to
     * 4510 to 4513.
     */
    public static final int EC_IMS_STORAGE_SERVER_NOT_SPECIFIED = 4515;
    public static final int EC_IMS_SPECIFIED_STORAGE_SERVER_NOT_EXIST = 4516;
    public static final int EC_IMS_NO_STORAGE_SERVER_PRESENT = 4517;
    public static final int EC_IMS_STORAGE_SERVER_NAME_NOT_STRING = 4518;
    public static final int EC_IMS_GET_IMPORT_JOB_COUNT_FAILED = 4519;

    /**
     * 4520 and 4521 refuse by scope, an unsupported cloud provider or an unsupported workload,
     * rather than by a failed call.
     */
    public static final int EC_IMS_UNSUPPORTED_CLOUD_PROVIDER = 4520;
    public static final int EC_IMS_UNSUPPORTED_WORKLOAD = 4521;

    public static final int EC_IMS_LIST_CLOUD_VM_IDS_FAILED = 4522;

    // bplicensingd codes
    public static final int EC_LICENSING_ERROR_ACCESS_USAGE_DATA = 4600;
    /**
     * The licensing codes 4600 to 4603 separate usage data from trend data, data that is not
     * available, and too little backup data to report on.
     */
    public static final int EC_LICENSING_ERROR_ACCESS_TREND_DATA = 4601;
    public static final int EC_LICENSING_USAGE_DATA_NOT_AVAILABLE = 4602;
    public static final int EC_LICENSING_NOT_ENOUGH_BACKUP_DATA = 4603;

    //------------------------------------------------------------------------------------
    // 5200 - 5399 are CyviRa Accelerator error codes
    //------------------------------------------------------------------------------------

    public static final int EC_ASC_ERR_BASEERROR = 5200;
    /**
     * Together with EC_ASC_ERR_BASEERROR (5200), this bounds an inclusive range: 5250 passes 5200
     * <= c <= 5299, but 5300 falls in the FSCP block instead.
     */
    public static final int EC_ASC_ERR_LASTERROR = 5299;

    /**
     * The FSCP codes start at 5300. Only 5300 to 5302 are actual codes; 5399 is an end marker.
     */
    public static final int EC_FSCP_ERR_STORAGE_NOT_ASSIGNED = 5300;
    public static final int EC_FSCP_ERR_SCHEDULE_STORAGE_NOT_SUPPORTED = 5301;
    public static final int EC_FSCP_ERR_POLICY_STORAGE_NOT_SUPPORTED = 5302;
    /**
     * An upper marker only. There is no FSCP base constant, so the lower bound is the 5300 of the
     * first code.
     */
    public static final int EC_FSCP_ERR_LASTERROR = 5399;

    //------------------------------------------------------------------------------------
    // Inter domain trust service error codes
    //------------------------------------------------------------------------------------

    //For unprocessable entity
    public static final int EC_INTERDOMAIN_REMOTE_SERVER_MASTER_SERVER_NAME = 5600;

    // For bad request
    public static final int EC_INTERDOMAIN_REMOTE_SERVER_NOT_REACHABLE = 5613;

    // For not found
    public static final int EC_INTERDOMAIN_NOT_EXISTING_TRUST_WITH_REMOTE_REMOVE_FAILED = 5624;
    /**
     * Another not-found case: 5627 is a trusted master server that does not exist. 5624 covers
     * removing a trust that never existed on the remote side.
     */
    public static final int EC_INTERDOMAIN_TRUSTED_MASTER_SERVER_DOES_NOT_EXIST = 5627;
    /**
     * 5632 refuses a trust with an older version, not a missing one.
     */
    public static final int EC_INTERDOMAIN_OLDER_VERSION_TRUST_UNSUPPORTED = 5632;
    /** Certificate service ECA-specific error codes are defined after this **/
    public static final int EC_CERT_INTERNAL = 5904;
    /**
     * One of the few certificate-service codes with a text. 5930 and 5998 are others in this
     * block.
     */
    public static final String EC_CERT_INTERNAL_MSG = "Internal error.";
    /**
     * Token and certificate codes share one number run, with EC_TOKEN_ and EC_CERT_ prefixes
     * mixed. The prefix alone does not separate the two families; the range 5904 to 5998 holds
     * both.
     */
    public static final int EC_TOKEN_INVALID = 5906;
    public static final int EC_CERT_UNKNOWN_RESOURCE = 5907;
    public static final int EC_CERT_UNKNOWN = 5908;
    public static final int EC_CERT_NO_TOKEN = 5909;
    public static final int EC_CERT_NO_HOSTNAME = 5910;
    public static final int EC_CERT_NO_PRIVATE_KEY = 5911;
    public static final int EC_CERT_NO_PUBLIC_KEY = 5912;
    public static final int EC_CERT_DUPLICATE_TOKEN = 5913;
    public static final int EC_CERT_NO_SERVICE = 5914;
    public static final int EC_CERT_TIMEOUT = 5915;
    public static final int EC_TOKEN_NO_NAME = 5916;
    public static final int EC_TOKEN_HOST_MULTIUSE = 5917;
    /**
     * 5918 to 5922 each check one part of a token: its count, its validity, the host it is for,
     * the UUID it is for, and the host and UUID together.
     */
    public static final int EC_TOKEN_INVALID_COUNT = 5918;
    public static final int EC_TOKEN_INVALID_VALIDITY = 5919;
    public static final int EC_TOKEN_NOT_FOR_HOST = 5920;
    public static final int EC_TOKEN_NOT_FOR_UUID = 5921;
    public static final int EC_TOKEN_HOST_UUID = 5922;
    public static final int EC_CERT_ALREADY_ISSUED = 5923;
    public static final int EC_CERT_NOT_ISSUED = 5924;
    public static final int EC_NO_CERT_CSR = 5925;
    public static final int EC_HOSTNAME_ALIAS_MISMATCH = 5928;
    public static final int EC_CERT_INVALID_STATE_VALUE = 5929;
    public static final int EC_CERT_AUTHORIZATION_FAILED = 5930;
    /**
     * Of the codes from 5904 to 5939, only 5904 and 5930 have texts in this interface.
     */
    public static final String EC_CERT_AUTHORIZATION_FAILED_MSG = "Failed to authorize request";
    public static final int EC_CERT_NO_HOSTUUID = 5931;

    public static final int EC_TOKEN_VALUE_NOT_SET = 5932;
    /**
     * 5933 to 5935 cover a token's use and time limits: the use count is reached, the expiry time
     * has passed, or the start time has not yet come.
     */
    public static final int EC_TOKEN_USED_COUNT_REACHED_ALLOWED_COUNT = 5933;
    public static final int EC_TOKEN_REACHED_EXPIRATION_TIME = 5934;
    public static final int EC_TOKEN_START_TIME_NOT_STARTED = 5935;
    public static final int EC_TOKEN_NAME_INVALID = 5936;
    public static final int EC_CA_CERT_INVALID = 5937;

    /**
     * 5938 and 5939 separate an invalid reason code from a valid one that is not supported.
     */
    public static final int EC_INVALID_REASON_CODE = 5938;
    public static final int EC_UNSUPPORTED_REASON_CODE = 5939;

    public static final int EC_TOKEN_NOT_FOR_REISSUE = 5940;
    /**
     * Two literals joined after provide a, with the space kept at the end of the first part; the
     * compiler folds them into one constant.
     */
    public static final String EC_TOKEN_NOT_FOR_REISSUE_MSG = "Reissue token is mandatory, please provide a "
            + "reissue token.";
    public static final int EC_UNKNOWN_UUID = 5941;

    /**
     * 5942 to 5946 cover a certificate read, the write lock, several host names, a missing host
     * alias and a required token.
     */
    public static final int EC_CERT_READ_FAILED = 5942;
    public static final int EC_FILE_WRITE_LOCK_OP_FAILED = 5943;
    public static final int EC_CERT_MULTIPLE_HOSTNAME = 5944;
    public static final int EC_CERT_NO_HOSTALIAS = 5945;

    public static final int EC_CERT_TOKEN_MANDATORY = 5946;

    /**
     * 5954 reports a host name that does not match the peer's IP address. 5955 reports a host the
     * master does not know.
     */
    public static final int EC_HOSTNAME_PEERIP_MISMATCH = 5954;
    public static final int EC_UNKNOWN_HOST_TO_MASTER = 5955;
    /**
     * The service being down (5957) and its CA certificate being unreadable (5958) are separate
     * codes, so a caller can tell an outage from a file problem.
     */
    public static final int EC_CA_SERVICE_DOWN = 5957;
    public static final int EC_CA_CERT_READ_FAILED = 5958;
    public static final int EC_CERT_AT_CRED_INVALID = 5959;
    public static final int EC_CERT_AT_INIT_FAILED = 5960;
    public static final int EC_UNKOWN_USER_INFO = 5961;
    public static final int EC_CERT_HOSTNAME_MATCH_FAILED = 5962;
    public static final int EC_ENTITY_DOES_NOT_EXIST = 5963;

    public static final int EC_CERT_HOSTNAME_UPDATE_FAILED = 5965;
    /**
     * Uses the suffix _MGS, as does 5966 below, so a search for _MSG will not find either text.
     * The three joined literals each keep a space where they meet.
     */
    public static final String EC_CERT_HOSTNAME_UPDATE_FAILED_MGS = "The host ID associated with this reissue token"
            + " is assigned to another host. You need to revoke the existing certificate for the host ID before you can "
            + "reuse the host ID for this host.";

    public static final int EC_CERT_NOT_REVOKED = 5966;
    /**
     * According to the text, a certificate must be revoked before the host can be dissociated.
     * 5972 covers a certificate in a state that cannot be revoked.
     */
    public static final String EC_CERT_NOT_REVOKED_MGS = "The host has an active certificate. You need to revoke the "
            + "certificate before you can dissociate the host from its host ID";
    public static final int EC_CERT_INVALID_STATE_TO_REVOKE = 5972;

    /**
     * 5973 and 5974 relate to token type and to reissue tokens tied to a host ID.
     */
    public static final int EC_INVALID_TOKEN_TYPE = 5973;
    public static final int EC_REISSUE_TOKEN_HOSTID = 5974;

    /**
     * 5976 and 5977 check a password's length and that the new password differs from the old one.
     */
    public static final int EC_PWD_LENGTH_CHK_FAILED = 5976;
    public static final int EC_PWD_OLD_NEW_CHK_FAILED = 5977;
    /**
     * 5982 reports an unavailable CRL. Expired or revoked cases elsewhere use 9314 and 9318.
     */
    public static final int EC_CRL_UNAVAILABLE = 5982;
    public static final int EC_CERT_INVALID_MASTER = 5986;
    public static final int EC_CERT_MASTER_ID_NOT_FOUND = 5987;
    public static final int EC_CERT_HOST_MAPPING_NOT_FOUND = 5988;
    public static final int EC_CERT_HOST_NAME_CHANGED = 5989;

    /**
     * 5990 and 5991 split a host lookup for recovery into too many matches or none.
     */
    public static final int EC_MULTIPLE_HOST_FOUND_FOR_RECOVERY = 5990;
    public static final int EC_NO_HOST_FOUND_FOR_RECOVERY = 5991;
    public static final int EC_CERT_FAILED_HOSTDB_UPDATE_FAILED = 5992;

    /**
     * 5993 to 5996 compare a certificate with the host and host ID: the certificate does not fit
     * the host, the fingerprint differs, the enrolment host ID does not match, or the certificate
     * is missing.
     */
    public static final int EC_CERT_INVALID_FOR_HOST = 5993;
    public static final int EC_CERT_FINGERPRINT_MISMATCH = 5994;
    public static final int EC_CERT_ENROLL_HOSTID_CERT_MISMATCH = 5995;
    public static final int EC_CERT_MISSING_FOR_ENROLL = 5996;
    public static final int EC_NO_CERT_ENROLL_FOR_SUBJECT = 5998;
    /**
     * Ends the ECA block at 5998. 5997 and 5999 are not declared.
     */
    public static final String EC_NO_CERT_ENROLL_FOR_SUBJECT_MSG = "The certificate is not enrolled with this master server.";

    /** Certificate service ECA-specific error codes are defined before this **/

    //----------------------------------------------------------------------
    // NBCA error codes
    //----------------------------------------------------------------------
    public static final int EC_NBCA_SETUP_NEW_CA_FAILED = 6800;
    /**
     * The NBCA migration codes run from 6800 to 6826. Activate and complete each have a FOR_
     * status code and a POST_ one; initiate has only a POST_ code (6811).
     */
    public static final int EC_NBCA_ACTIVATE_NEW_CA_FAILED = 6801;
    public static final int EC_NBCA_MIGRATION_COMPELTE_FAILED = 6802;
    public static final int EC_NBCA_DECOMMISSION_CA_FAILED = 6803;

    /**
     * 6804 is not declared. 6805 refuses an action because no migration is in progress.
     */
    public static final int EC_NBCA_MIGRATION_NOT_IN_PROGRESS = 6805;
    public static final int EC_NBCA_CA_NOT_FOUND = 6806;
    public static final int EC_NBCA_CANNOT_DECOMMISSION_CA_INVALID_STATE = 6807;
    /**
     * Has no NBCA_ infix but sits in the NBCA block.
     */
    public static final int EC_TRUST_VERSION_DOES_NOT_EXIST = 6808;
    /**
     * Differs from 6806 only by the _NB suffix, and this interface gives no text to tell the two
     * apart.
     */
    public static final int EC_NBCA_CA_NOT_FOUND_NB = 6809;

    /**
     * The summary fetch has its own failure code, separate from the step failures 6800 to 6803.
     */
    public static final int EC_NBCA_GET_MIGRATION_SUMMARY_FAILED = 6810;

    /**
     * 6812 is not declared, so the status code after initiate is followed directly by the check
     * before activate.
     */
    public static final int EC_INVALID_NBCA_MIGRATION_STATUS_POST_INITIATE = 6811;

    /**
     * 6813 checks the status before activate and 6814 after it; 6815 and 6816 do the same for
     * complete.
     */
    public static final int EC_INVALID_NBCA_MIGRATION_STATUS_FOR_ACTIVATE = 6813;
    public static final int EC_INVALID_NBCA_MIGRATION_STATUS_POST_ACTIVATE = 6814;

    public static final int EC_INVALID_NBCA_MIGRATION_STATUS_FOR_COMPLETE = 6815;
    public static final int EC_INVALID_NBCA_MIGRATION_STATUS_POST_COMPLETE = 6816;

    /**
     * 6819 and 6822 cover syncing the migration database, and an initiate attempted after
     * activation.
     */
    public static final int EC_SYNC_MIGRATION_DB_FAILED = 6819;
    public static final int EC_INITIATE_AFTER_ACTIVATE_ERROR = 6822;
    /**
     * The summary failures after each step are numbered out of step order: after initiate 6824,
     * after activation 6818, after complete 6823.
     */
    public static final int EC_NBCA_POST_ACTIVATION_GET_MIGRATION_SUMMARY_FAILED = 6818;
    public static final int EC_NBCA_POST_COMPLETE_GET_MIGRATION_SUMMARY_FAILED = 6823;
    public static final int EC_NBCA_POST_INIT_GET_MIGRATION_SUMMARY_FAILED = 6824;

    /**
     * 6825 and 6826 cover failures while trust or renewal work is still pending.
     */
    public static final int EC_NBCA_ACTIVATE_TRUST_PENDING_FAILED = 6825;
    public static final int EC_NBCA_COMPLETE_RENEWAL_PENDING_FAILED = 6826;

    //----------------------------------------------------------------------
    // Passphrase error codes
    //----------------------------------------------------------------------
    public static final int EC_PASSPH_CONS_WORKFLOW_NOT_FOUND = 6861;
    /**
     * The passphrase codes run 6861 to 6864: workflow not found, a constraint exceeded, a missing
     * attribute, and general validation.
     */
    public static final int EC_PASSPH_CONS_CONSTRAINT_EXCEED_ERROR = 6862;
    public static final int EC_PASSPH_CONS_NO_ATTRIBUTE_ERROR = 6863;
    public static final int EC_PASSPHRASE_VALIDATION_FAILED = 6864;

    //----------------------------------------------------------------------
    // DPLMT error codes
    //----------------------------------------------------------------------
    public static final int EC_DPLMT_NOT_IMPLEMENTED = 7223;
    /**
     * The text speaks of an unsupported operation, which is how a not-implemented code looks to
     * the caller.
     */
    public static final String EC_DPLMT_NOT_IMPLEMENTED_MSG = "The requested operation is not supported.";

    /* JSON Parse Exception */
    public static final int EC_JSON_PARSE_ERROR = 7610;
    /**
     * 7610 falls in the 7600 to 7699 JSON layer band named further down. Payload parse failures in
     * the web service use 8612 instead.
     */
    public static final String EC_JSON_PARSE_ERROR_MSG = "Failed to parse the specified object.";

    /**
     * 600 and 638 share the EC_VM_SY_ prefix but are declared apart from the VM blocks below.
     */
    public static final int EC_VM_SY_EXCEPTION = 600;
    public static final int EC_VM_SY_INVALIDARGUMENT = 638;

    // ================================
    // 4200 - 4759 VMware-specific errors
    // ================================
    public static final int EC_VM_NOT_SUPPORTED = 4221;
    /**
     * Falls in the 4200 to 4759 band named in the heading above, together with 4221.
     */
    public static final int EC_VM_OBTAIN_SERVER_VERSION_FAILURE = 4755;

    // ================================
    // 5000 - 5099 Cloud error codes
    // ================================

    // Cloud status is unknown. This error is returned when a cloud volume status could not be retrieved or
    // command that is not yet implemented is called
    public static final int EC_VM_ERR_UNKNOWN = 5022;

    // ================================
    // 5900 - 5999 Certificate error codes
    // 5983 [EC_VM_CERT_REVOKED]: "Certificate has been revoked"
    // ================================

    public static final int EC_VM_CERT_REVOKED = 5983;

    // ================================
    // 7600 - 7699 Vm JSON layer error codes
    // 7627 [ EC_VM_SSL_INIT_FAILED ] : "SSL Initialisation failed"
    // ================================

    public static final int EC_VM_SSL_INIT_FAILED = 7627;

    // ================================
    // 8500 - 8599 Vm Connection API error codes
    // 8504 [ EC_VM_CA_NOT_TRUSTED ]: "CA not trusted"
    // 8505 [ EC_VM_CERT_NOT_YET_VALID ]: "Cert is not yet valid"
    // 8506 [ EC_VM_CERT_HAS_EXPIRED ]: "Certificate has expired"
    // 8507 [ EC_VM_CERT_VERIFY_FAILED ]: "Certificate verification failed"
    // 8508 [ EC_CURL_CA_CERT_LOAD_FAILED ]: "Loading CA certificate failed"
    // 8511 [ EC_VM_CERT_LOAD_FAILED ]: "Loading certificate from constants file failed"
    // 8512 [ EC_VM_CERT_INFO_FAILED ]: "Failed to get certificate information"
    // 8514 [ EC_VM_INTERNAL_ERROR ]: "Vm failed due to unexpected internal error"
    // 8516 [ EC_VM_SSL_CONNECT_ERROR ]: "SSL Connect error"
    // ================================

    public static final int EC_VM_CA_NOT_TRUSTED = 8504;
    /**
     * The texts for 8504 to 8516 exist only in the comment block above; none has an _MSG constant,
     * so code cannot refer to them.
     */
    public static final int EC_VM_CERT_NOT_YET_VALID = 8505;
    public static final int EC_VM_CERT_HAS_EXPIRED = 8506;
    public static final int EC_VM_CERT_VERIFY_FAILED = 8507;
    public static final int EC_VM_CERT_LOAD_FAILED = 8511;
    public static final int EC_VM_CERT_INFO_FAILED = 8512;
    public static final int EC_VM_INTERNAL_ERROR = 8514;
    public static final int EC_VM_SSL_CONNECT_ERROR = 8516;

    // ================================
    // 8500 - 8599 Curl Connection specific error codes
    // 8508 [ EC_CURL_CA_CERT_LOAD_FAILED ] : "Loading CA certificate failed"
    // 8517 [ EC_VM_SSL_CIPHER_ERROR ] : "Failed to set cipher list"
    // ================================
    public static final int EC_CURL_CA_CERT_LOAD_FAILED = 8508;
    /**
     * 8508 and 8517 share the 8500 band with the connection codes above, and none of the values
     * declared in this band collide.
     */
    public static final int EC_VM_SSL_CIPHER_ERROR = 8517;

    // ================================
    // Audit Reason reader error codes.
    // 7651   Failed to decode audit reason.
    // ================================
    public static final int EC_AUDIT_REASON_DECODE_ERROR = 7651;
    /**
     * The decode failure pairs with 8960, which rejects an audit reason header that is not
     * properly URL-encoded.
     */
    public static final String EC_AUDIT_REASON_DECODE_ERROR_MSG = "Could not decode the audit reason";

    // ================================
    // Fingerprint related error codes 6400 -6499
    // 6458 failed to get fingerprint
    //======================================
    public static final int EC_FETCH_FINGERPRINT_FAILED = 6458;

    //----------------------------------------------------------------------
    // Config service error codes
    //----------------------------------------------------------------------
    // Config Not found from gateway side
    public static final int EC_CONFIG_RESOURCE_NOT_FOUND = 8801;

    // Config Not enough space on hypervisor
    public static final int EC_CONFIG_NOT_ENOUGH_SPACE = 8802;

    // Invalid filename
    public static final int EC_CONFIG_INVALID_FILENAME = 8803;

    // Invalid file
    public static final int EC_CONFIG_INVALID_FILE = 8804;

    // Invalid json
    public static final int EC_CONFIG_INVALID_JSON = 8805;

    // Invalid esxi or cluster server name.
    public static final int EC_CONFIG_INVALID_ESXIORCLUSTER = 8806;
    /**
     * Of the config service codes 8801 to 8806, only 8806 has a message constant.
     */
    public static final String EC_CONFIG_INVALID_ESXIORCLUSTER_MSG = "Invalid ESXi or Cluster server name.";


    //----------------------------------------------------------------------
    // Config service error codes end
    //----------------------------------------------------------------------

    // RBAC err codes

    /**
     * Permission Denied.
     */
    public static final int EC_RBAC_PERMISSION_DENIED = 8000;
    /**
     * The RBAC codes run from 8000 to 8029. Every one has an _MSG text except 8020.
     */
    public static final String EC_RBAC_PERMISSION_DENIED_MSG = "The user does not have permission to perform the requested operation.";

    /**
     * JWT expired.
     */
    public static final int EC_RBAC_JWT_EXPIRED = 8001;
    /**
     * Covers an expired token. 8009 covers a valid token that lacks the requested permission.
     */
    public static final String EC_RBAC_JWT_EXPIRED_MSG = "The JSON Web Token is expired.";

    /**
     * Object criteria malformed.
     */
    public static final int EC_RBAC_OBJECT_CRITERIA_MALFORMED = 8005;
    /**
     * Covers object-group criteria that cannot be parsed. 9400 covers malformed OData JSON.
     */
    public static final String EC_RBAC_OBJECT_CRITERIA_MALFORMED_MSG = "The object group criteria is malformed.";

    /**
     * No permission.
     */
    public static final int EC_RBAC_NO_PERMISSION = 8009;
    /**
     * The text says the permission is missing from the token itself, not that the user was denied.
     * 8000 covers the general denial.
     */
    public static final String EC_RBAC_NO_PERMISSION_MSG = "The specified permission is not present in the JSON Web Token.";

    /**
     * Unsupported object type.
     */
    public static final int EC_RBAC_UNSUPPORTED_OBJECT_TYPE = 8010;
    /**
     * 8010 and 8011 refuse by type or namespace, before any permission is checked.
     */
    public static final String EC_RBAC_UNSUPPORTED_OBJECT_TYPE_MSG = "The object type is not supported.";

    /**
     * Parent namespace not registered.
     */
    public static final int EC_RBAC_PARENT_NAMESPACE_NOT_REGISTERED = 8011;
    /**
     * A parent namespace must be registered before a child can be used; 8011 reports that order
     * being broken.
     */
    public static final String EC_RBAC_PARENT_NAMESPACE_NOT_REGISTERED_MSG = "The parent namespace is not registered.";

    /**
     * Invalid initial owner role.
     */
    public static final int EC_RBAC_INVALID_INITIAL_OWNER_ROLE = 8012;
    /**
     * The header name in this text, x-cyvira-initial-owner-role, is what a user sees, so
     * changing the text changes the guidance given to them.
     */
    public static final String EC_RBAC_INVALID_INITIAL_OWNER_ROLE_MSG = "One or more roles specified in the x-cyvira-initial-owner-role HTTP header are invalid.";

    /**
     * Missing required parameters.
     */
    public static final int EC_RBAC_REQUIRES_MANDATORY_PARAMETER = 8015;
    /**
     * 8015 and 8016 are opposites: a required parameter is missing, or extra parameters are given
     * that the schema type does not take.
     */
    public static final String EC_RBAC_REQUIRES_MANDATORY_PARAMETER_MSG = "One or more of the required parameters is missing.";

    /**
     * Additional parameters not required.
     */
    public static final int EC_RBAC_ADDITIONAL_PARAMETERS_NOT_REQUIRED = 8016;
    /**
     * The text ties the refusal to the schema type, so the same parameters may be fine for another
     * type.
     */
    public static final String EC_RBAC_ADDITIONAL_PARAMETERS_NOT_REQUIRED_MSG = "Additional parameters are not required for this schema type.";

    /**
     * Access rule integrity.
     */
    public static final int EC_RBAC_ACCESS_RULE_INTEGRITY = 8017;
    /**
     * Deleting a role or object group fails while an access rule still refers to it. Remove the
     * rule first.
     */
    public static final String EC_RBAC_ACCESS_RULE_INTEGRITY_MSG = "Cannot delete a role or an object group that is configured in an access rule.";

    /**
     * Identity validation.
     */
    public static final int EC_RBAC_VALIDATE_IDENTITY_EMPTY = 8018;
    /**
     * 8018 rejects an empty identity and 8019 a malformed one. The text of 8019 names the two
     * accepted domain forms, so any change to the accepted formats must also change that text.
     */
    public static final String EC_RBAC_VALIDATE_IDENTITY_EMPTY_MSG = "Identity cannot be empty. Enter a valid user or group.";

    /**
     * Invalid identity format.
     */
    public static final int EC_RBAC_VALIDATE_IDENTITY_FORMAT = 8019;
    public static final String EC_RBAC_VALIDATE_IDENTITY_FORMAT_MSG = "Invalid identity format. When specifying a domain, use either the User Principal Name (UPN) format or the Down-Level Logon Name format.";

    /**
     * Access definition integrity.
     */
    public static final int EC_RBAC_ACCESS_DEFINITION_INTEGRITY = 8020;

    public static final int EC_RBAC_VALIDATE_IDENTITY_FAILED = 8021;
    /**
     * Reports that the lookup used to validate the user or group failed, not that the identity was
     * badly formed.
     */
    public static final String EC_RBAC_VALIDATE_IDENTITY_FAILED_MSG = "Unable to validate the user or group.";

    // Rule related
    public static final int EC_RBAC_RULE_INVALID_ATTRIBUTE = 8026;
    /**
     * The rule condition codes 8026 to 8029 mirror the OData codes 9402, 9404 and 9405: an
     * unsupported operator, an invalid operand and an unsupported method appear in both families.
     */
    public static final String EC_RBAC_RULE_INVALID_ATTRIBUTE_MSG = "An access control attribute specified in rule condition has not been registered.";

    /**
     * Covers an operand that does not suit its operator, as 9404 does for OData.
     */
    public static final int EC_RBAC_RULE_INVALID_OPERAND = 8027;
    public static final String EC_RBAC_RULE_INVALID_OPERAND_MSG = "An operand for rule operator is invalid.";

    public static final int EC_RBAC_RULE_UNSUPPORTED_OPERATOR = 8028;
    public static final String EC_RBAC_RULE_UNSUPPORTED_OPERATOR_MSG = "A rule condition operator is not supported.";

    public static final int EC_RBAC_RULE_UNSUPPORTED_METHOD = 8029;
    public static final String EC_RBAC_RULE_UNSUPPORTED_METHOD_MSG = "A rule condition method is not supported.";

    // KMIP error codes
    /**
     * Failed to connect to external KMS server.
     */
    public static final int EC_KMIP_CONNECT_FAILED = 8201;
    /**
     * The KMIP codes 8201, 8202 and 8209 each have a text. 8202 narrows 8201 to the time-out case.
     */
    public static final String EC_KMIP_CONNECT_FAILED_MSG = "Failed to connect to external KMS server.";

     /**
     * Failed to connect to external KMS server, connection timed out.
     */
    public static final int EC_KMIP_CONNECT_TIMEOUT = 8202;

    /**
     * The time-out text repeats the wording of 8201 with the cause added, so the two should be
     * edited together.
     */
    public static final String EC_KMIP_CONNECT_TIMEOUT_MSG = "Failed to connect to external KMS server, connection timed out.";
    /**
     * KMIP item not found
     */
    public static final int EC_KMIP_ITEM_NOT_FOUND = 8209;
    /**
     * A KMIP lookup miss, separate from connection failures, so a caller can tell a missing item
     * from an unreachable server.
     */
    public static final String EC_KMIP_ITEM_NOT_FOUND_MSG = "KMIP item not found.";

    //DTE Error code for PST

    /**
    * The inactive node will not be contacted by MSDPX during PST, so the cache will not refresh itself
    */
    public static final int EC_DTE_CACHE_REFRESH_FAILED_FOR_INACTIVE_NODE = 8309;

    // ================================
    // ================================
    // 8600 - 8699 NBWSS specific to JSON layer
    // ===========================
    //NBWSS REST 4XX error codes:
    // Except in the case of 401, a response message body should describe
    // the reason for the error in the body of the response message.
    public static final int EC_PROXY_ACCESS_CHECK_FAILED = 8600;
    /**
     * 8600 and 8601 map to the same HTTP status, so only the code tells a forbidden resource from
     * an unmodifiable field.
     */
    public static final String EC_PROXY_ACCESS_CHECK_FAILED_MSG = "Direct resource access is forbidden."; //403
    public static final int EC_UNMODIFIABLE_FIELD = 8601;
    public static final String EC_UNMODIFIABLE_FIELD_MSG = "Field is not modifiable."; //403

    /**
     * The certificate management codes 8602 to 8610 cover, in order: delete, fetch, validate,
     * extract, load keystore, exists, compare, store and SSL setup.
     */
    public static final int EC_CERT_MGMT_DELETE = 8602;
    public static final int EC_CERT_MGMT_FETCH = 8603;
    public static final int EC_CERT_MGMT_VALIDATE = 8604;
    public static final int EC_CERT_MGMT_EXTRACT = 8605;
    public static final String EC_CERT_MGMT_EXTRACT_MSG = "";
    public static final int EC_CERT_MGMT_LOAD_KEYSTORE = 8606;
    public static final String EC_CERT_MGMT_LOAD_KEYSTORE_MSG = "Error loading keystore";
    public static final int EC_CERT_MGMT_EXISTS = 8607;
    /**
     * Refuses a certificate whose name is already taken.
     */
    public static final String EC_CERT_MGMT_EXISTS_MSG = "Certificate with same name already exists";
    public static final int EC_CERT_MGMT_COMPARE = 8608;
    /**
     * The text asks the user to verify the certificate, which fits a certificate that differs from
     * the one the user accepted earlier.
     */
    public static final String EC_CERT_MGMT_COMPARE_MSG = "The certificate did not match with the one accepted by the user, please verify the certificate";
    public static final int EC_CERT_MGMT_STORE = 8609;
    public static final String EC_CERT_MGMT_STORE_MSG = "Problem occurred while storing the SSL certficate in the truststore";
    public static final int EC_CERT_MGMT_SSL_INIT_FAIL = 8610;
    public static final String EC_CERT_MGMT_SSL_INIT_FAIL_MSG = "Failed to setup SSL security";

    public static final int EC_INTERNAL_CONNECTION_FAIL = 8611;
    /**
     * A failure to open a connection to the remote object named by a URI. 8614 covers a URL that
     * is malformed.
     */
    public static final String EC_INTERNAL_CONNECTION_FAIL_MSG = "Failed to open connection to the remote object referred to by the URI";

    /**
     * 8612 is a parse failure. 8613 is content that parses but is not valid.
     */
    public static final int EC_JSON_PAYLOAD_PARSE_ERROR = 8612;
    public static final String EC_JSON_PAYLOAD_PARSE_ERROR_MSG = "Unable to parse JSON contents";
    /**
     * 8628 below adds another validity case, limited to the WebSocket protocol.
     */
    public static final int EC_JSON_PAYLOAD_INVALID_ERROR = 8613;
    public static final String EC_JSON_PAYLOAD_INVALID_ERROR_MSG = "JSON contents not valid";
    /**
     * 8614 has no text in this interface.
     */
    public static final int EC_MALFORMED_URL_ERROR = 8614;

    public static final int EC_WSS_UNSUPPORTED = 8615;
    /**
     * The text gives two hints, security settings and NBAC compatibility, separated by a semicolon
     * inside one constant.
     */
    public static final String EC_WSS_UNSUPPORTED_MSG = "The web service is unable to connect to EMM. Hint: check your security settings; The config web service is not compatible with NBAC.";

     // Connection errors 8616~8625

    public static final int EC_CONN_NO_HOSTNAME = 8616;
    /**
     * The connection decisions 8616 to 8623 are not all failures. 8617 and 8619 say the connection
     * continues, while 8618, 8620, 8621 and 8622 say it is dropped.
     */
    public static final String EC_CONN_NO_HOSTNAME_MSG = "Targeted Host Name is empty.";
    public static final int EC_CONN_ALLOWED_INSECURE = 8617;
    /**
     * The connection continues here, so handling that treats every code in this block as fatal
     * would break it.
     */
    public static final String EC_CONN_ALLOWED_INSECURE_MSG = "Connection continues as insecure communication with hosts is allowed.";
    public static final int EC_CONN_DROP_ALIAS_PENDING_APPROVAL = 8618;
    public static final String EC_CONN_DROP_ALIAS_PENDING_APPROVAL_MSG = "Connection is dropped, because the host ID-to-hostname mapping is not yet approved.";
    public static final int EC_CONN_ALLOWED_ALIAS_AUTO_APPROVAL = 8619;
    public static final String EC_CONN_ALLOWED_ALIAS_AUTO_APPROVAL_MSG = "Connection continues as the host ID-to-hostname mapping is automatically approved.";
    public static final int EC_CONN_DROP_INSECURE = 8620;
    public static final String EC_CONN_DROP_INSECURE_MSG = "Connection is dropped, because insecure communication with hosts is not allowed.";
    public static final int EC_CONN_DROP_HOST_STATUS_MISMATCH = 8621;
    /**
     * The text names version 8.0 or earlier as the host level that causes the connection to be
     * dropped.
     */
    public static final String EC_CONN_DROP_HOST_STATUS_MISMATCH_MSG = "Connection is dropped, because the host now appears to be CyviRa 8.0 or earlier.";
    public static final int EC_CONN_DROP_HOST_STATUS_CONFLICT = 8622;
    public static final String EC_CONN_DROP_HOST_STATUS_CONFLICT_MSG = "Connection is dropped, because a conflict in host ID-to-hostname mapping is detected.";
    public static final int EC_CONN_FAILED_TO_DETERMINE_CONN_TYPE = 8623;
    public static final String EC_CONN_FAILED_TO_DETERMINE_CONN_TYPE_MSG = "Failed to determine the connection type for the host.";
    public static final int EC_CVF_AUDIT_INVALID_CATEGORY = 8624;
    /**
     * Auditing of certificate validation failures accepts only the connection category. Any other
     * category gets 8624.
     */
    public static final String EC_CVF_AUDIT_INVALID_CATEGORY_MSG = "Invalid category for auditing the certificate "
            + "validation failures, only the connection category is supported.";
    public static final int EC_SERVER_BUSY = 8625;
    /**
     * Unlike most texts in this block, this one asks the user to try again later.
     */
    public static final String EC_SERVER_BUSY_MSG = "Server is unavailable to process the request. Please try later.";

    public static final int EC_DAO_SOCKET_RETDATA_DONE = 8627;
    /**
     * The text reports completion, not failure. 8626 is not declared.
     */
    public static final String EC_DAO_SOCKET_RETDATA_DONE_MSG = "Socket done sending data.";

    public static final int EC_JSON_PAYLOAD_INVALID_PROTOCOL_ERROR = 8628;
    /**
     * Only the wss protocol is accepted, according to the text.
     */
    public static final String EC_JSON_PAYLOAD_INVALID_PROTOCOL_ERROR_MSG = "Invalid WebSocket protocol. Only wss protocol is supported.";

    /**
     * 8629 to 8633 follow the steps of checking the deduplication server's certificate: hash
     * entry, record, host ID mapping, truststore entry, then hash match.
     */
    public static final int EC_MSDP_CERT_HASH_ENTRY_NOT_FOUND = 8629;
    public static final String EC_MSDP_CERT_HASH_ENTRY_NOT_FOUND_MSG = "The CyviRa deduplication web server's "
            + "SSL certificate hash entry was not found in the CyviRa configuration database.";
    public static final int EC_MSDP_CERT_RECORD_NOT_FOUND = 8630;
    public static final String EC_MSDP_CERT_RECORD_NOT_FOUND_MSG = "The CyviRa deduplication web server's "
            + "SSL certificate record was not found in the CyviRa configuration database.";
    public static final int EC_MSDP_CERT_HOST_ID_MAPPING_CONFLICT = 8631;
    /**
     * The three joined literals each keep a space where they meet, and the text names the fix:
     * update the certificate record.
     */
    public static final String EC_MSDP_CERT_HOST_ID_MAPPING_CONFLICT_MSG = "The current host Id-to-host name mapping "
            + "conflicts with the CyviRa deduplication web server's host name in the CyviRa configuration "
            + "database. Please update the CyviRa deduplication web server's SSL certificate record.";
    public static final int EC_MSDP_CERT_ALIAS_NOT_IN_TRUSTSTORE = 8632;
    public static final String EC_MSDP_CERT_ALIAS_NOT_IN_TRUSTSTORE_MSG = "The CyviRa deduplication web server's "
            + "SSL certificate was not found in the truststore for CyviRa deduplication servers.";
    /**
     * The last of the five certificate checks: the stored hash and the presented certificate
     * disagree.
     */
    public static final int EC_MSDP_CERT_HASHES_DO_NOT_MATCH = 8633;
    public static final String EC_MSDP_CERT_HASHES_DO_NOT_MATCH_MSG = "The provided SSL certificate hash did not match "
            + "the SSL certificate presented by the CyviRa deduplication web server.";


    /**
     * 8634 to 8636 mirror 8607, 8609 and 8606 for keys instead of certificates: exists, store and
     * load keystore.
     */
    public static final int EC_KEY_MGMT_EXISTS = 8634;
    public static final int EC_KEY_MGMT_STORE = 8635;
    public static final int EC_KEY_MGMT_LOAD_KEYSTORE = 8636;


    /**
     * The password encryption codes 8637 to 8642 report IV, cipher, key and tag failures
     * separately, then a general failure and a keystore failure.
     */
    public static final int EC_PASSWD_CRYPT_IV_ERR = 8637;
    public static final int EC_PASSWD_CRYPT_CIPHER_ERR = 8638;
    public static final int EC_PASSWD_CRYPT_KEY_ERR = 8639;
    public static final int EC_PASSWD_CRYPT_TAG_ERR = 8640;
    public static final int EC_PASSWD_CRYPT_ERR = 8641;
    public static final int EC_PASSWD_CRYPT_KEYSTORE = 8642;

    // Host Database related error codes
    public static final int EC_HOST_UNKNOWN_ERRROR = 8700;
    /**
     * The general internal-error code for the host database service, at the base of the 8700
     * block.
     */
    public static final String EC_HOST_UNKNOWN_ERRROR_MSG = "The host database web service is unavailable due to an internal error.";
    public static final int EC_HOST_DOES_NOT_EXIST = 8701;
    public static final String EC_HOST_DOES_NOT_EXIST_MSG = "The host does not exist.";
    /**
     * Two creation conflicts: 8702 on the host name, 8703 on the mapping from host ID to host
     * name.
     */
    public static final int EC_HOST_ALREADY_EXISTS = 8702;
    public static final String EC_HOST_ALREADY_EXISTS_MSG = "The host cannot be created, because the host name already exists in the host database.";
    public static final int EC_HOST_ALIAS_ALREADY_EXISTS = 8703;
    public static final String EC_HOST_ALIAS_ALREADY_EXISTS_MSG = "The host cannot be created, because the host ID-to-host name mapping already exists in the host database.";
    public static final int EC_HOST_DATABASE_CONFLICT = 8704;
    /**
     * The text asks for a retry, so 8704 is a conflict that the wording itself presents as
     * possibly short-lived.
     */
    public static final String EC_HOST_DATABASE_CONFLICT_MSG = "A conflict occurred while updating the host database. Kindly retry the operation.";
    public static final int EC_HOST_HOSTNAME_MISSING = 8705;
    public static final String EC_HOST_HOSTNAME_MISSING_MSG = "";
    public static final int EC_HOST_MISSING_REQUIRED_FIELD = 8706;
    /**
     * A field missing from the request. 8708 below covers fields that are present but break
     * constraints.
     */
    public static final String EC_HOST_MISSING_REQUIRED_FIELD_MSG = "The required field is missing from the input request.";
    public static final int EC_HOST_UUID_CANNOT_BE_UPDATED = 8707;
    /**
     * The text says the service cannot update the host ID, so any update that changes it gets
     * 8707.
     */
    public static final String EC_HOST_UUID_CANNOT_BE_UPDATED_MSG = "The web service cannot update the host ID.";
    public static final int EC_HOST_INVALID_REQUEST = 8708;
    public static final String EC_HOST_INVALID_REQUEST_MSG = "Constraint violations are detected for the given attributes in the input request.";

    /**
     * The telemetry upload codes 8709 to 8713 cover an existing destination, no disk space, a
     * missing cache folder, upload failure and an empty input file.
     */
    public static final int EC_HOST_TELEMETRY_EXIST = 8709;
    public static final String EC_HOST_TELEMETRY_EXIST_MSG = "The destination file or directory already exists.";
    public static final int EC_HOST_TELEMETRY_NO_SPACE = 8710;
    public static final String EC_HOST_TELEMETRY_NO_SPACE_MSG = "The file cannot be uploaded because of insufficient disk space on the host.";
    public static final int EC_HOST_TELEMETRY_CACHE_NOT_EXIST = 8711;
    public static final String EC_HOST_TELEMETRY_CACHE_NOT_EXIST_MSG = "The folder where the telemetry data needs to be uploaded does not exist.";
    public static final int EC_HOST_TELEMETRY_FILE_UPLOAD_ERR = 8712;
    public static final String EC_HOST_TELEMETRY_FILE_UPLOAD_ERR_MSG = "Failed to upload the file.";
    /**
     * Has two spaces before the = sign; this does not change the value.
     */
    public static final int EC_HOST_TELEMETRY_EMPTY_FILE  = 8713;
    public static final String EC_HOST_TELEMETRY_EMPTY_FILE_MSG = "Failed to upload the file. The input file cannot be empty.";

    // Host hostname alias mapping
    public static final int EC_HOST_FAILED_ISSHARED_PRECONDITION = 8714;
    /**
     * A shared mapping cannot be marked unshared, according to the text.
     */
    public static final String EC_HOST_FAILED_ISSHARED_PRECONDITION_MSG = "The mapping cannot be marked as unshared, because it is already shared.";
    public static final int EC_HOST_MAPPING_CONFLICT = 8715;
    /**
     * A host name that is already mapped to a different host.
     */
    public static final String EC_HOST_MAPPING_CONFLICT_MSG = "Conflict in the mapping is detected. The host name is already mapped with a different host.";
    public static final int EC_HOST_ALIAS_NAME_EMPTY = 8716;
    public static final String EC_HOST_ALIAS_NAME_EMPTY_MSG = "The mapping cannot be added, because it is empty.";

    /**
     * 8717 and 8718 refuse changes to a mapping; 8718 protects the host ID's primary host name
     * from deletion.
     */
    public static final int EC_HOST_ALIAS_INVALID_PARAMETER = 8717;
    public static final String EC_HOST_ALIAS_INVALID_PARAMETER_MSG = "Failed to perform the operation "
            + "as one of the input parameters is invalid.";
    public static final int EC_HOST_ALIAS_DELETE_INVALID_HOSTNAME = 8718;
    public static final String EC_HOST_ALIAS_DELETE_INVALID_HOSTNAME_MSG = "The mapping cannot be deleted as this "
            + "is the primary host name for the host ID.";

    // Conflict Info related error codes
    public static final int EC_HOST_FAILED_ISCONFLICTING_PRECONDITION = 8719;
    /**
     * Only a shared mapping can be approved as a conflicting one.
     */
    public static final String EC_HOST_FAILED_ISCONFLICTING_PRECONDITION_MSG = "The conflicting mapping cannot be approved, "
            + "because it is not a shared mapping.";

    /**
     * A host ID that does not exist. 8701 is the same case for the host record itself.
     */
    public static final int EC_HOST_ID_DOES_NOT_EXISTS = 8720;
    public static final String EC_HOST_ID_DOES_NOT_EXISTS_MSG = "The host ID does not exist.";

    public static final int EC_INVALID_CONFIG = 8721;
    /**
     * 43200 minutes is 30 days: 43200 / 60 = 720 hours, and 720 / 24 = 30. If the limit changes,
     * both figures in the text must change.
     */
    public static final String EC_INVALID_CONFIG_MSG = "Specify valid value for the time-to-live parameters. The valid range is from 0 min to 43200 min (or 30 days).";

    public static final int EC_MAPPED_HOST_NAME_LIMIT_EXCEED = 8722;
    /**
     * The limit of 1024 characters appears only in this text, so a changed limit must be updated
     * here by hand.
     */
    public static final String EC_MAPPED_HOST_NAME_LIMIT_EXCEED_MSG = "The specified name exceeds the maximum allowed length, which is 1024 characters. Enter a valid name for host ID-to-host name mapping.";

    /**
     * Unlike 8722, this text gives no number for the comment length limit.
     */
    public static final int EC_HOST_COMMENT_LIMIT_EXCEED = 8723;
    public static final String EC_HOST_COMMENT_LIMIT_EXCEED_MSG = "The specified comment exceeds the maximum allowed length.";
    /**
     * A mapping that belongs to only one host cannot be marked as shared.
     */
    public static final int EC_HOST_ALIAS_INVALID_SHARED_FLAG = 8724;
    public static final String EC_HOST_ALIAS_INVALID_SHARED_FLAG_MSG = "The host ID-to-host name mapping cannot be configured "
            + "as a shared mapping, because it is associated with a single host.";

    /**
     * A request may carry a host ID or a subject name, but not both.
     */
    public static final int EC_HOST_INVALID_HOSTID = 8725;
    public static final String EC_HOST_INVALID_HOSTID_MSG = "The host ID should not be provided in the request along with the subject name.";

    /**
     * 8727 and 8728 mirror each other: one rejects certificates signed by an external CA, the
     * other rejects the program's own CA certificates, both for host communication.
     */
    public static final int EC_EXTERNALCERT_NOTALLOWED = 8727;
    public static final String EC_EXTERNALCERT_NOTALLOWED_MSG = "External CA-signed certificates cannot be "
            + "used for host communication.";

    public static final int EC_NETBACKUPCERT_NOTALLOWED = 8728;
    public static final String EC_NETBACKUPCERT_NOTALLOWED_MSG = "The certificate operation failed, "
            + "because the CyviRa CA certificates cannot be used for host communication in the domain.";

    /**
     * 8729 to 8733 cover external certificate subjects. 8730, 8732 and 8733 have no text in this
     * interface.
     */
    public static final int EC_EXTERNAL_CERT_NOT_AVAILBLE = 8729;
    public static final String EC_EXTERNAL_CERT_NOT_AVAILBLE_MSG = "No external certificates with the specified subject are available.";

    public static final int EC_EXTERNAL_CERT_SUBJECT_ALREADY_EXIST = 8730;

    public static final int EC_EXTERNAL_CERT_INVALID_SUBJECT = 8731;
    public static final String EC_EXTERNAL_CERT_INVALID_SUBJECT_MSG = "The subject name of the certificate is not in the valid format.";

    public static final int EC_EXTERNAL_CERT_ENTRY_ALREADY_EXIST_SUBJECT = 8732;

    public static final int EC_EXTERNAL_CERT_ENTRY_ALREADY_EXIST_HOSTID = 8733;

    /**
     * 8734 and 8735 are opposites for a host configuration setting: absent versus already present.
     */
    public static final int EC_HOST_CONFIGURATION_NOT_EXIST = 8734;
    public static final String EC_HOST_CONFIGURATION_NOT_EXIST_MSG = "The host configuration setting does not exist on host.";

    public static final int EC_HOST_CONFIGURATION_ALREADY_EXIST = 8735;
    public static final String EC_HOST_CONFIGURATION_ALREADY_EXIST_MSG = "The host configuration setting already exists on host.";

    /**
     * The text names the setting Disallow_server_file_writes exactly as written, so it must match
     * the setting's real name to be useful.
     */
    public static final int EC_HOST_CONFIGURATION_ENABLE = 8736;
    public static final String EC_HOST_CONFIGURATION_ENABLE_MSG = "The host configuration setting Disallow_server_file_writes is enabled.";

    public static final int EC_HOST_NBSERVICE_DOES_NOT_EXIST = 8737;
    public static final String EC_HOST_NBSERVICE_DOES_NOT_EXIST_MSG = "No CyviRa service exists with the specified name on the host.";

    /**
     * Refuses any change to a setting that is read-only.
     */
    public static final int EC_HOST_CONFIGURATION_SETTING_IS_READ_ONLY = 8738;
    public static final String EC_HOST_CONFIGURATION_SETTING_IS_READ_ONLY_MSG = "The host configuration setting is read-only.";

    /**
     * The text names NAT clients as the case where automatic mapping is turned off.
     */
    public static final int EC_HOST_MAPPING_CANNOT_BE_ADDED = 8739;
    public static final String EC_HOST_MAPPING_CANNOT_BE_ADDED_MSG = "The host ID-to-host name mapping cannot be added. Automatic mapping is disabled for NAT clients.";

    /**
     * 8740 has no text.
     */
    public static final int EC_GET_MASTER_INFO_FAILED = 8740;

    /**
     * Two literals joined after the word for, with a space kept; the text says the feature is
     * missing on an older host.
     */
    public static final int EC_UNIMPLEMENTED_ON_BACK_LEVEL_HOST = 8741;
    public static final String EC_UNIMPLEMENTED_ON_BACK_LEVEL_HOST_MSG = "This feature is not available for "
            + "the selected back-level host.";

    /**
     * 8742 has no text and is the last host database code declared here.
     */
    public static final int EC_HOST_CDP_CONFIGURED = 8742;

    // Embedded Certificate Authority and Enrollment Service
    public static final int EC_ECA_HOST_CERT_NOT_PART = 8753;
    /**
     * 8753 to 8756 compare a host's certificate and name against enrolment: not part of it, name
     * mismatch, both, or a subject change after enrolment.
     */
    public static final int EC_ECA_HOST_NAME_NOT_MATCH = 8754;
    public static final int EC_ECA_HOST_CERT_NOT_PART_NAME_NOTMATCH = 8755;
    public static final int EC_ECA_ALREADY_ENROLLED_SUBJECT_CHANGE = 8756;

    /**
     * A failure to read the CA usage settings of the web server.
     */
    public static final int EC_CA_SETTING_UNAVAILABLE = 8757;
    public static final String EC_CA_SETTING_UNAVAILABLE_MSG = "Failed to retrieve the Certificate Authority usage "
            + "information of the CyviRa web server.";
    /**
     * Enrolment fails when the certificate has been revoked.
     */
    public static final int EC_EXTERNAL_CERT_REVOKED = 8761;
    public static final String EC_EXTERNAL_CERT_REVOKED_MSG = "The certificate enrollment failed. The certificate is revoked.";
    /**
     * Enrolment fails when another host has the same short name.
     */
    public static final int EC_ECA_HOST_WITH_PREFIX_EXISTS = 8763;
    public static final String EC_ECA_HOST_WITH_PREFIX_EXISTS_MSG = "The certificate enrollment failed. Another host with the same short name exists in the CyviRa database.";

    /**
     * 8766 has no text.
     */
    public static final int EC_ECA_CN_NOT_PRESENT = 8766;

    // FIPS related error code
    public static final int EC_FIPS_UNSUPPORTED_OPERATION = 8795;
    /**
     * The text tells the user to turn off FIPS mode. The joined literals keep the space after the
     * first sentence.
     */
    public static final String EC_FIPS_UNSUPPORTED_OPERATION_MSG = "The requested operation cannot be carried out. "
            + "Disable the FIPS mode for the operation to be successful.";

    /**
     * 8796 and 8797 extend the enrolment checks to the common name.
     */
    public static final int EC_ECA_ALREADY_ENROLLED_COMMON_NAME_MISMATCH = 8796;
    public static final int EC_ECA_CERT_ENROLL_HOSTID_COMMON_NAME_MISMATCH = 8797;


    //----------------------------------------------------------------------
    //Policy API error codes 8800 - 8999
    //----------------------------------------------------------------------

    /**
     * EMM communication failure
     */
    public static final int EC_CONFIG_EMM_COMMUNICATION_FAILED = 8800;
    /**
     * Starts the policy API band 8800 to 8999. The config service codes 8801 to 8806 above also
     * fall in it, so the number alone does not tell the two services apart.
     */
    public static final String EC_CONFIG_EMM_COMMUNICATION_FAILED_MSG  = "Communication with EMM failed";

    /**
     * Policy generation ID mismatch.
     */
    public static final int EC_POLICY_GENERATION_ID_MISMATCH = 8807;
    /**
     * The request header must carry the policy's current generation ID, so an update based on an
     * out-of-date read gets 8807.
     */
    public static final String EC_POLICY_GENERATION_ID_MISMATCH_MSG = "The policy generation ID in the request header does not match the current generation ID of the policy.";

    public static final int EC_POLICY_API_OPERATION_NOT_SUPPORTED = 8808;
    /**
     * Refuses a combination of operation, version and policy type. 8809 covers combinations that
     * work only with the generic schema.
     */
    public static final String EC_POLICY_API_OPERATION_NOT_SUPPORTED_MSG = "Policy API for the specified operation, version, and policy type is not supported.";

    /**
     * The operation works only through the generic schema chosen by a request header. The text
     * spells out the header name and the value true, and its literals are joined with a + at the
     * end of the first line.
     */
    public static final int EC_POLICY_API_SUPPORTED_ONLY_WITH_GENERIC_SCHEMA = 8809;
    /**
     * The header name X-CyviRa-Policy-Use-Generic-Schema is part of this user-facing text.
     */
    public static final String EC_POLICY_API_SUPPORTED_ONLY_WITH_GENERIC_SCHEMA_MSG = "Policy API for the specified operation, version, and policy type is " +
                    "supported only using the generic schema, with the request header (X-CyviRa-Policy-Use-Generic-Schema) set to true.";

    public static final int EC_POLICY_API_POLICY_TYPE_ERROR = 8810;
    /**
     * A policy type that cannot be read from the payload. 8830 covers the same failure for the
     * client type.
     */
    public static final String EC_POLICY_API_POLICY_TYPE_ERROR_MSG = "An error occurred while reading policy type from the request payload. A valid policy type must be specified.";

    /**
     * 8811 compares the name and ID inside the payload. 8812 also compares them with the name in
     * the URL.
     */
    public static final int EC_POLICY_API_POLICYNAME_ID_MISMATCH = 8811;
    public static final String EC_POLICY_API_POLICYNAME_ID_MISMATCH_MSG = "The ID and policyName in the JSON payload do not match.";

    public static final int EC_POLICY_API_URL_POLICYNAME_ID_MISMATCH = 8812;
    public static final String EC_POLICY_API_URL_POLICYNAME_ID_MISMATCH_MSG = "The policyName in the URL and the ID and policyName in the JSON payload do not match.";

    /**
     * Unlike the int codes around it, 8813 is a String, so compare it with equals rather than ==.
     * Integer.parseInt turns it into 8813 where an int is needed.
     */
    public static final String EC_POLICY_API_POLICY_JSON_NULL = "8813";
    public static final String EC_POLICY_API_POLICY_JSON_NULL_MSG = "Policy attributes must be specified using the property named 'policy'.";

    public static final int EC_POLICY_API_INVALID_HYPERV_SERVER = 8814;
    /**
     * Asks for a valid machine name for the hypervisor named in the text.
     */
    public static final String EC_POLICY_API_INVALID_HYPERV_SERVER_MSG = "Please enter a valid Hyper-V machine name.";

    /**
     * Covers server credentials that were rejected, and asks the user to check them.
     */
    public static final int EC_VMSERVER_API_INVALID_CRED = 8815;
    public static final String EC_VMSERVER_API_INVALID_CRED_MSG = "There was an error with the provided server credentials. Please verify and try again.";

    /**
     * 8816 and 8817 have no text.
     */
    public static final int EC_GENERIC_ID_CONFLICT = 8816;
    public static final int EC_CREDENTIALS_UNIQUE_NAME_VIOLATION = 8817;

    /**
     * The policy name is invalid. 8819 covers schedule names.
     */
    public static final int EC_INVALID_POLICY_NAME = 8818;
    public static final String EC_INVALID_POLICY_NAME_MSG = "Invalid policy name.";

    /**
     * 8819 to 8821 have no text.
     */
    public static final int EC_INVALID_SCHEDULE_NAME = 8819;
    public static final int EC_MEDIA_SERVER_GET_ALL_FAILED = 8820;
    public static final int EC_MEDIA_SERVER_GET_FAILED = 8821;

    /**
     * Failed to create trust for the master server
     */
    public static final int EC_TRUST_MASTER_SERVER_CREATE_FAILED = 8822;
    /**
     * Failed to update trust for the master server
     */
    public static final int EC_TRUST_MASTER_SERVER_UPDATE_FAILED = 8823;
    /**
     * Failed to get all master server trusts
     */
    public static final int EC_TRUST_MASTER_SERVER_GET_FAILED = 8824;

    /**
     * The trust codes 8822 to 8825 cover create, update, get and get remote info. 8832 adds a
     * delete that only partly succeeded.
     */
    public static final int EC_TRUST_MASTER_SERVER_GET_REMOTE_INFO_FAILED = 8825;

    public static final int EC_BIGDATA_NUTANIX_POLICY_DEPRECATE_CREATION_ERROR = 8826;
    /**
     * The deprecation texts for 8826, 8827 and 8828 each cite a guide topic by its exact title, so
     * the title is repeated word for word in all three.
     */
    public static final String EC_BIGDATA_NUTANIX_POLICY_DEPRECATE_CREATION_ERROR_MSG = "Creating a BigData backup policy for Nutanix AHV is deprecated. You can use the existing BigData backup policy to protect the Nutanix AHV VMs, but it is recommended that you migrate the existing BigData backup policy to the Hypervisor backup policy. Refer to the Migrating BigData policy to Hypervisor policy topic in the CyviRa Administrator's guide for Nutanix AHV (Hypervisor policy).";

    public static final int EC_BIGDATA_NUTANIX_POLICY_DEPRECATE_COPY_ERROR = 8827;
    /**
     * Copying is refused, as creating is by 8826. 8828 below is only a warning about modifying.
     */
    public static final String EC_BIGDATA_NUTANIX_POLICY_DEPRECATE_COPY_ERROR_MSG = "Copying a BigData backup policy for Nutanix AHV to new policy is deprecated. It is recommended to use the Hypervisor backup policy to protect your Nutanix AHV VMs by migrating your existing BigData policy to the Hypervisor policy. Refer to the Migrating BigData policy to Hypervisor policy topic in the CyviRa Administrator's guide for Nutanix AHV (Hypervisor policy).";

    public static final int EC_BIGDATA_NUTANIX_POLICY_DEPRECATE_MODIFICATION_WARNING = 8828;
    /**
     * By its name and text this is a warning: nothing in the wording refuses the modification.
     */
    public static final String EC_BIGDATA_NUTANIX_POLICY_DEPRECATE_MODIFICATION_WARNING_MSG = "It is recommended to use the Hypervisor backup policy to protect your Nutanix AHV VMs by migrating your existing BigData policy to the Hypervisor policy. Refer to the Migrating BigData policy to Hypervisor policy topic in the CyviRa Administrator's guide for Nutanix AHV (Hypervisor policy).";

    public static final int EC_HYPERVISOR_TO_BIGDATA_NUTANIX_POLICY_MIGRATION_ERROR = 8829;
    /**
     * Refuses migration from hypervisor to BigData; it has no guide reference.
     */
    public static final String EC_HYPERVISOR_TO_BIGDATA_NUTANIX_POLICY_MIGRATION_ERROR_MSG = "Migrating from Hypervisor to BigData backup policy for Nutanix AHV VMs is deprecated.";

    public static final int EC_POLICY_API_CLIENT_TYPE_ERROR = 8830;
    /**
     * A client type that cannot be read from the payload, parallel to 8810 for the policy type.
     */
    public static final String EC_POLICY_API_CLIENT_TYPE_ERROR_MSG = "An error occurred while reading client type from the request payload. A valid client type must be specified.";

    public static final int EC_POLICY_API_INVALID_EFFECTIVE_DATE = 8831;
    /**
     * The policy's effective date is in the future.
     */
    public static final String EC_POLICY_API_INVALID_EFFECTIVE_DATE_MSG = "Policy does not go into effect until later.";

    /**
     * 8832 has no text.
     */
    public static final int EC_TRUST_MASTER_SERVER_DELETE_PARTIAL = 8832;

    /**
     * the backup selection for vmware policy contains both vip and odata query
     */
    public static final int EC_POLICY_INVALID_VIP_AND_ODATA_VMWARE_QUERY_SELECTIONS = 8833;
    /**
     * A policy selection may use a VIP query or an OData query, but not both.
     */
    public static final String EC_POLICY_INVALID_VIP_AND_ODATA_VMWARE_QUERY_SELECTIONS_MSG = "Policy cannot have both VIP and ODATA Vmware client selection queries defined.";

    /**
     * A policy with duplicate clients is refused when it is saved.
     */
    public static final int EC_POLICY_API_CLIENT_DUPLICATE_ERROR = 8834;
    public static final String EC_POLICY_API_CLIENT_DUPLICATE_ERROR_MSG = "The policy cannot be saved. Policy contains duplicate clients.";

    /**
     * 8835 has no text.
     */
    public static final int EC_AGENTLESS_HOSTS_GET_SSHFINGERPRINT_FAILED = 8835;

    // HTTP service error code from NBWSS to NBVMM for nbws socket.
    public static final int EC_HTTP_GENERIC_INVALID_API_VERSION = 8951; //400
    /**
     * The generic HTTP codes run from 8951 to 8963. 8955 is not declared.
     */
    public static final String EC_HTTP_GENERIC_INVALID_API_VERSION_MSG = "The CyviRa API version is invalid.";
    public static final int EC_HTTP_GENERIC_INVALID_ACCEPT_HEADER = 8952; //415
    /**
     * 8952 is about the accept header, which sets the response type. 8953 is about the
     * content-type header, which sets the request type.
     */
    public static final String EC_HTTP_GENERIC_INVALID_ACCEPT_HEADER_MSG = "A response cannot be generated in the media type specified by the request accept header.";
    public static final int EC_HTTP_GENERIC_INVALID_CONTENT_TYPE = 8953; //415
    /**
     * Support depends on both the resource and the method, so the same content type can be
     * accepted on one method and refused on another.
     */
    public static final String EC_HTTP_GENERIC_INVALID_CONTENT_TYPE_MSG = "The content type specified by the request content-type header is not supported by the requested resource for the requested method.";
    public static final int EC_HTTP_GENERIC_INVALID_FILTER_FORMAT = 8954; //400
    public static final String EC_HTTP_GENERIC_INVALID_FILTER_FORMAT_MSG = "The filter criteria is invalid.";
    /**
     * 8956 and 8959 apply the same single-header rule to the authorization header and the audit
     * reason header.
     */
    public static final int EC_HTTP_GENERIC_MULTIPLE_AUTHORIZATION_HEADERS = 8956; //400
    public static final String EC_HTTP_GENERIC_MULTIPLE_AUTHORIZATION_HEADERS_MSG = "Multiple authorization headers are not allowed.";
    public static final int EC_HTTP_GENERIC_METHOD_NOT_SUPPORTED = 8957; //405
    public static final String EC_HTTP_GENERIC_METHOD_NOT_SUPPORTED_MSG = "The HTTP method is not supported.";
    public static final int EC_HTTP_GENERIC_DB_SYSTEM_ERROR = 8958; //500
    public static final String EC_HTTP_GENERIC_DB_SYSTEM_ERROR_MSG = "A database system error occurred.";
    /**
     * The one-header rule for audit reasons. 8960 covers one audit reason header whose content is
     * badly encoded.
     */
    public static final int EC_HTTP_GENERIC_MULTIPLE_AUDIT_REASON_HEADERS = 8959; //400
    public static final String EC_HTTP_GENERIC_MULTIPLE_AUDIT_REASON_HEADERS_MSG = "Multiple audit reason headers are not allowed.";
    public static final int EC_HTTP_GENERIC_ILLEGAL_AUDIT_REASON_STRING = 8960; //400
    /**
     * The audit reason header must be URL-encoded. 7651 is the related decode failure in the audit
     * reason reader.
     */
    public static final String EC_HTTP_GENERIC_ILLEGAL_AUDIT_REASON_STRING_MSG = "The X-CyviRa-Audit-Reason header is not properly URL-encoded.";
    public static final int EC_HTTP_GENERIC_INVALID_REQUEST = 8961; //400
    public static final String EC_HTTP_GENERIC_INVALID_REQUEST_MSG = "An invalid API request is encountered.";
    /**
     * 8962 has no text.
     */
    public static final int EC_HTTP_GENERIC_REQUESTED_OPERATION_FAILED = 8962;
    public static final int EC_HTTP_GENERIC_INVALID_HOST_HEADER = 8963;
    /**
     * Covers a host name that is not in the web server's certificate.
     */
    public static final String EC_HTTP_GENERIC_INVALID_HOST_HEADER_MSG = "The host name that you have specified to connect to the CyviRa web server is not present in the CyviRa web server certificate.";

    /**
     * 9000 means no audit record was found; 9001 means fetching records failed.
     */
    public static final int EC_NO_AUDIT_RECORD_FOUND = 9000;
    public static final int EC_FETCH_AUDIT_RECORD_FAILED = 9001;

    // Report API error codes 9050 to 9099

    /** Record not available in NBDB. Mainly occurs for a wrong filter in Office365 Service jobs */
    public static final int EC_REPORT_NOT_FOUND = 9050;

    /** Invalid values used in Job Filter */
    public static final int EC_REPORT_INVALID_JOB_FILTER = 9051;

    /** Invalid Request for Job Reports */
    public static final int EC_REPORT_INVALID_JOB_REPORT_REQUEST = 9052;

    /** Invalid report name given in URL */
    public static final int EC_REPORT_INVALID_REPORT_TYPE = 9053;

    //cloud status request error
    public static final int EC_REQUEST_JSON_BUILD_ERROR = 9109;

    /** Kubernetes operator service unavailable*/
    public static final int EC_K8S_KUBERNETES_OPERATOR_SERVICE_DOWN = 8351;

    // Common CRL REST errors. Covers validation and access issue of CRL
    public static final int EC_CRL_EXPIRED = 9314; //410
    /**
     * Revocation, 9318, has a text. Expiry, 9314, has a server-side counterpart, 9338.
     */
    public static final int EC_CRL_CERT_REVOKED = 9318; //419
    public static final String EC_CRL_CERT_REVOKED_MSG = "The certificate is revoked.";
    // CRL Server errors
    public static final int EC_CRL_EXPIRED_ON_SERVER = 9338;
    /**
     * 9338 to 9340 are the server-side CRL cases: expired, unavailable and internal error.
     */
    public static final int EC_CRL_UNAVAILABLE_ON_SERVER = 9339;
    public static final int EC_CRL_SERVER_INTERNAL_ERROR = 9340;


    // OData related error codes
    public static final int EC_ODATA_MALFORMED_JSON = 9400;
    /**
     * The OData codes 9400 to 9405 each have a text.
     */
    public static final String EC_ODATA_MALFORMED_JSON_MSG = "The OData json is malformed.";
    public static final int EC_ODATA_INVALID_FILTER = 9401;
    public static final String EC_ODATA_INVALID_FILTER_MSG = "The OData filter criteria is invalid.";
    public static final int EC_ODATA_UNSUPPORTED_OPERATOR = 9402;
    public static final String EC_ODATA_UNSUPPORTED_OPERATOR_MSG = "An OData operator is not supported.";
    public static final int EC_ODATA_UNSUPPORTED_EDM_TYPE = 9403;
    public static final String EC_ODATA_UNSUPPORTED_EDM_TYPE_MSG = "An OData entity data model (EDM) type is not supported.";
    /**
     * An operand unsuited to an OData operator or method, the OData counterpart of 8027.
     */
    public static final int EC_ODATA_INVALID_OPERAND = 9404;
    public static final String EC_ODATA_INVALID_OPERAND_MSG = "An operand for an OData operator or method is invalid.";
    public static final int EC_ODATA_UNSUPPORTED_METHOD = 9405;
    public static final String EC_ODATA_UNSUPPORTED_METHOD_MSG = "An OData method is not supported.";

    // Domains-related error codes
    public static final int EC_DOMAINS_LIST_LDAP_FAILED = 9490;
    /**
     * The LDAP domain codes 9490 to 9492 cover list, add and delete.
     */
    public static final int EC_DOMAINS_ADD_LDAP_FAILED = 9491;
    public static final int EC_DOMAINS_DELETE_LDAP_FAILED = 9492;

    // Alerts related error codes
    public static final int EC_ALERT_EMAIL_SENT_FAILURE = 9500;
    /**
     * The alert codes run 9500 to 9508. The NULL checks 9501, 9503, 9505, 9506 and 9507 have
     * INVALID partners only for the two addresses, 9502 and 9504.
     */
    public static final String EC_ALERT_EMAIL_SENT_FAILURE_MSG = "Email could not be sent.";
    /**
     * Recipient checks come in pairs: a null address here, a malformed one at 9502.
     */
    public static final int EC_ALERT_RECIPIENT_ADDRESS_NULL = 9501;
    public static final String EC_ALERT_RECIPIENT_ADDRESS_NULL_MSG = "Email recipient address is NULL.";
    public static final int EC_ALERT_RECIPIENT_ADDRESS_INVALID = 9502;
    public static final String EC_ALERT_RECIPIENT_ADDRESS_INVALID_MSG = "Email recipient address is invalid.";
    public static final int EC_ALERT_SENDER_ADDRESS_NULL = 9503;
    public static final String EC_ALERT_SENDER_ADDRESS_NULL_MSG = "Email sender address is NULL.";
    public static final int EC_ALERT_SENDER_ADDRESS_INVALID = 9504;
    public static final String EC_ALERT_SENDER_ADDRESS_INVALID_MSG = "Email sender address is invalid.";
    /**
     * The host address has only a NULL check; there is no INVALID code for it.
     */
    public static final int EC_ALERT_SMTP_SERVER_ADDRESS_NULL = 9505;
    public static final String EC_ALERT_SMTP_SERVER_ADDRESS_NULL_MSG = "Email sender host server address is NULL.";
    public static final int EC_ALERT_EMAIL_SUBJECT_NULL = 9506;
    public static final String EC_ALERT_EMAIL_SUBJECT_NULL_MSG = "Email subject is NULL.";
    public static final int EC_ALERT_EMAIL_BODY_NULL = 9507;
    public static final String EC_ALERT_EMAIL_BODY_NULL_MSG = "Email body is NULL.";
    /**
     * The lookup uses two keys, alert ID and notification type, and fails when no record matches
     * both.
     */
    public static final int EC_ALERT_ID_NOT_FOUND_NOTIFICATION = 9508;
    public static final String EC_ALERT_ID_NOT_FOUND_NOTIFICATION_MSG = "Could not find notification record with alert ID and Notification Type";

    // Assets related error codes
    public static final int EC_ASSET_DB_UNABLE_TO_DELETE_GROUP = 9600;
    /**
     * 9604 to 9616 are not declared. The asset codes continue at 9617.
     */
    public static final String EC_ASSET_DB_UNABLE_TO_DELETE_GROUP_MSG = "Unable to delete Asset group";
    public static final int EC_ASSET_DB_FAILED_TO_GET_UUID_FOR_HOST = 9601;
    public static final String EC_ASSET_DB_FAILED_TO_GET_UUID_FOR_HOST_MSG = "Failed to get the UUID of the host.";
    public static final int EC_ASSET_DB_UPDATE_LAST_BACKUP_STATUS_FAILED = 9602;
    public static final String EC_ASSET_DB_UPDATE_LAST_BACKUP_STATUS_FAILED_MSG = "Failed to update the last backup status of the asset.";
    public static final int EC_ASSETDB_FAILED_TO_CREATE_JSON_PAYLOAD = 9603;
    public static final String EC_ASSETDB_FAILED_TO_CREATE_JSON_PAYLOAD_MSG = "Failed to create the JSON payload.";
    /**
     * Retrieving asset groups fails; 9600 covers deleting one.
     */
    public static final int EC_ASSETDB_UNABLE_TO_GET_GROUPS = 9617;
    public static final String EC_ASSETDB_UNABLE_TO_GET_GROUPS_MSG = "Unable to get Asset groups.";
    public static final int EC_ASSETSERVICE_CACHE_AT_CAPACITY = 9618;
    /**
     * The text asks for a retry, which marks a full cache rather than a bad request.
     */
    public static final String EC_ASSETSERVICE_CACHE_AT_CAPACITY_MSG = "Asset service cache is at capacity. Please try again.";
    /**
     * 9619 has no text.
     */
    public static final int EC_ASSETS_MIGRATION_IN_PROGRESS = 9619;

    // Slo related error codes
    public static final int EC_SLO_SUBSCRIPTION_ALREADY_EXISTS = 9700;
    /**
     * The SLO codes run from 9700 to 9758 with no gap, so the next free number here is 9759.
     */
    public static final int EC_SLO_IN_USE = 9701;
    /**
     * Several schedule checks follow, each for one attribute: retention (9702), backup window
     * (9703), duplication retention (9704).
     */
    public static final int EC_SLO_SCHEDULE_INVALID_RETENTION = 9702;
    public static final int EC_SLO_SCHEDULE_INVALID_BACKUPWINDOW = 9703;
    public static final int EC_SLO_SCHEDULE_INVALID_DUPLICATION_RETENTION = 9704;
    /**
     * 9705 covers invalid patch input, and 9720 an invalid schedule inside a patch.
     */
    public static final int EC_SLO_PATCH_INVALID_INPUTS = 9705;
    public static final int EC_SLO_NAME_ALREADY_EXISTS = 9706;
    public static final int EC_SLO_CREATE_SLP_FAILED = 9707;
    public static final int EC_SLO_SCHEDULE_INVALID_STORAGE = 9708;
    public static final int EC_SLO_INVALID_SNAPSHOT_STORAGE_SCHEDULE = 9709;
    public static final int EC_SLO_SLP_TAPE_NOT_SUPPORTED = 9710;
    /**
     * Uses the SLP_ prefix but is numbered inside the SLO run.
     */
    public static final int EC_SLP_BASIC_DISK_NOT_SUPPORTED = 9711;
    public static final int EC_SLO_INVALID_WORKLOAD_TYPE = 9712;
    public static final int EC_SLO_SCHEDULE_LIST_IS_NULL = 9713;
    public static final int EC_SLO_ASSET_VALIDATION_FAILED = 9714;
    public static final int EC_SLO_COULD_NOT_FIND_ASSET = 9715;
    public static final int EC_SLO_CLOUD_ASSET_PROVIDER_GENERATEDID_NULL = 9716;
    public static final int EC_SLO_INSTANCE_UUID_NOT_FOUND = 9717;
    public static final int EC_SLO_INVALID_SELECTION_TYPE = 9718;
    public static final int EC_SLO_SCHEDULE_INVALID_REPLICATION_RETENTION = 9719;
    /**
     * 9720 narrows 9705 to the schedule part of a patch.
     */
    public static final int EC_SLO_PATCH_INVALID_SCHEDULE = 9720;
    public static final int EC_SLO_POLICY_OPERATION_FAILURE = 9721;
    /**
     * An ID mismatch, as 8811 has for policies.
     */
    public static final int EC_SLO_ID_MISMATCH = 9722;
    public static final int EC_SLO_ASSET_NOT_COMPATIBLE = 9723;
    public static final int EC_SLO_COULD_NOT_FIND_SLO = 9724;
    public static final int EC_SLO_UNSUPPORTED_SLP_OPERATION = 9725;
    public static final int EC_SLO_UNSUPPORTED_POLICY_SCHEDULE = 9726;
    public static final int EC_SLO_INVALID_POLICY_FIELDS = 9727;
    public static final int EC_SLO_SCHEDULE_INVALID_SCHEDULE_TYPE = 9728;
    public static final int EC_SLO_SCHEDULE_TYPE_NOT_COMPATIBLE = 9729;
    /**
     * 9730 refuses an edit to a subscription, and 9731 reports one that is missing.
     */
    public static final int EC_SLO_SUBSCRIPTION_EDIT_NOT_ALLOWED = 9730;
    public static final int EC_SLO_SUBSCRIPTION_NOT_FOUND = 9731;
    public static final int EC_SLO_SCHEDULE_INVALID_CLOUD_REPLICATION_RETENTION = 9732;
    public static final int EC_SLO_INVALID_CLOUD_REPLICATION_TARGET = 9733;
    public static final int EC_SLO_CLOUD_REPLICATION_NOT_COMPATIBLE_WORKLOAD = 9734;
    /**
     * 9735 concerns the asset's workload type. 9712 is an invalid type on its own.
     */
    public static final int EC_SLO_ASSET_WORKLOAD_TYPE_MISMATCH = 9735;
    public static final int EC_SLO_SCHEDULE_INVALID_TYPE_ATTRIBUTES = 9736;
    public static final int EC_SLO_SCHEDULE_TYPE_NOT_SPECIFIED = 9737;
    public static final int EC_SLO_INVALID_FLAG_FOR_WORKLOAD_TYPE = 9738;
    public static final int EC_SLO_PUT_MISSING_FIELDS = 9739;
    public static final int EC_SLO_LASSEN_UPGRADE_PROBLEM = 9740;
    /**
     * The name marks a partial success, so unlike its neighbours this code is not a plain failure.
     */
    public static final int EC_SLO_PARTIAL_UPDATE_SUCCESS = 9741;
    /**
     * 9742 reports a capability mismatch during an update.
     */
    public static final int EC_SLO_UPDATE_CAPABILITY_MISMATCH = 9742;
    public static final int EC_SLO_INVALID_TLOG_SCHEDULES = 9743;
    public static final int EC_SLO_DELEGATION_VALIDATION_FAILURE = 9744;
    /**
     * 9745 to 9747 limit schedule changes on a subscription: none may be deleted, none added, and
     * mapping fields must be present.
     */
    public static final int EC_SLO_SUBSCRIPTION_CANNOT_DELETE_SCHEDULE = 9745;
    public static final int EC_SLO_SUBSCRIPTION_CANNOT_ADD_SCHEDULE = 9746;
    public static final int EC_SLO_SUBSCRIPTION_SCHEDULE_MISSING_MAPPING_FIELD = 9747;
    public static final int EC_SLO_SQL_AG_INCOMPATIBLE_ATTRIBUTES = 9748;
    public static final int EC_SLO_SQL_AG_DATABASE_INCOMPATIBLE_ATTRIBUTES = 9749;
    /**
     * A subscription must be reset before it can be customised.
     */
    public static final int EC_SLO_SUBSCRIPTION_REQUIRES_RESET_BEFORE_CUSTOMIZATION = 9750;
    public static final int EC_SLO_INVALID_CLOUD_PROVIDER = 9751;
    public static final int EC_SLO_ASSET_CLOUD_PROVIDER_MISMATCH = 9752;
    public static final int EC_SLO_INVALID_CLOUD_PROVIDER_ATTRIBUTES = 9753;
    public static final int EC_SLO_CLOUD_REPLICATION_NOT_COMPATIBLE_CLOUD_PROVIDER = 9754;
    /**
     * 9751 to 9758 cover cloud providers and cloud-specific limits on subscriptions and retention.
     */
    public static final int EC_SLO_CLOUD_SUBSCRIPTION_NOT_ALLOWED_FOR_NON_CIP = 9755;
    public static final int EC_SLO_CLOUD_RETENTION_NOT_ALLOWED_FOR_EXPIRE_AFTER_COPY = 9756;
    public static final int EC_SLO_K8S_SUBSCRIPTION_NOT_ALLOWED_FOR_NON_PROTECTED_ASSETS = 9757;
    public static final int EC_SLO_AZURE_RG_SUBSCRIPTION_REGION_MISMATCH = 9758;

    //------------------------start-of NBCP error code -------------------------------//

    public static final int EC_CP_NOT_CONFIGURED = 9800;
    /**
     * Starts the CP_ block at 9800. Most of its codes have a paired _MSG text.
     */
    public static final String EC_CP_NOT_CONFIGURED_MSG = "CloudPoint server is not configured.";
    /**
     * CloudPoint Server login failure
     */
    public static final int EC_CP_LOGIN_FAILED = 9801;
    /**
     * A login failure to the server of the CP_ block. 9887 covers credentials that are judged
     * invalid.
     */
    public static final String EC_CP_LOGIN_FAILED_MSG = "CloudPoint server login failed.";
    /**
     * CloudPoint Server supported plugin list
     */
    public static final int EC_CP_SUPPORTED_PLUGIN_LIST_FAILED = 9802;
    public static final String EC_CP_SUPPORTED_PLUGIN_LIST_FAILED_MSG = "Failed to retrieve the supported plug-in list from the CloudPoint server.";
    /**
     * NBU supported plugin list
     */
    public static final int EC_NBU_SUPPORTED_PLUGIN_LIST_FAILED = 9803;
    public static final String EC_NBU_SUPPORTED_PLUGIN_LIST_FAILED_MSG = "Failed to retrieve the CyviRa supported plug-in list.";
    /**
     * CP supported plugin list not matching with NBU supported plugin list
     */
    public static final int EC_CP_SUPPORTED_PLUGIN_NOT_FOUND = 9804;
    /**
     * Compares two lists: the plug-ins the server supports, fetched under 9802, and the plug-ins
     * this program supports, fetched under 9803.
     */
    public static final String EC_CP_SUPPORTED_PLUGIN_NOT_FOUND_MSG = "The plug-in is not supported for the cloud vendor.";
    /**
     * Get Configured plugin by ID from NBU failed
     */
    public static final int EC_CP_CONFIGURED_PLUGIN_NOT_FOUND = 9805;
    public static final String EC_CP_CONFIGURED_PLUGIN_NOT_FOUND_MSG = "The specified configuration instance was not found.";
    /**
     * Plugin instance already exists in CP
     */
    public static final int EC_CP_CONFIG_ALREADY_EXIST = 9806;
    /**
     * Three already-exists codes: 9806 for the same configuration details, 9809 for the same
     * instance name, and 9822 for an instance already on the server.
     */
    public static final String EC_CP_CONFIG_ALREADY_EXIST_MSG = "A configuration instance with the same configuration details already exists.";
    /**
    * NBU internal server error
    */
    public static final int EC_CP_UNKNOWN_ERRROR = 9807;
    public static final String EC_CP_UNKNOWN_ERRROR_MSG = "Internal server error.";
    /**
    * Plugin type not supported
    */
    public static final int EC_CP_PLUGIN_TYPE_NOT_SUPPORTED_BY_NBU = 9808;
    public static final String EC_CP_PLUGIN_TYPE_NOT_SUPPORTED_BY_NBU_MSG = "The plug-in type is not supported.";
    /**
    * plugin instance already exists
    */
    public static final int EC_CP_PLUGIN_ID_ALREADY_EXIST = 9809;
    /**
     * The conflict is on the instance name, not on the configuration details as in 9806.
     */
    public static final String EC_CP_PLUGIN_ID_ALREADY_EXIST_MSG = "The plug-in instance name already exists.";
    /**
    * Plugin Configure operation failed in CP
    */
    public static final int EC_CP_CONFIGURE_PLUGIN_IN_CP_FAILED = 9810;
    /**
     * 9810 and 9811 split configuring a plug-in: setting it up on the server, then registering it
     * locally.
     */
    public static final String EC_CP_CONFIGURE_PLUGIN_IN_CP_FAILED_MSG = "Failed to configure the plug-in instance in CloudPoint.";
    /**
    * Configure Plugin add in NBU failed
    */
    public static final int EC_CP_PLUGIN_INFO_ADD_IN_NBU_FAILED = 9811;
    /**
     * Registration happens after 9810's step on the server, so this code can follow a successful
     * remote configuration.
     */
    public static final String EC_CP_PLUGIN_INFO_ADD_IN_NBU_FAILED_MSG = "Failed to register the plug-in instance in CyviRa.";
    /**
    * CP get configure plugin by type failed
    */
    public static final int EC_CP_GET_CONFIGURED_PLUGINS_BY_TYPE_FROM_CP_FAILED = 9812;
    public static final String EC_CP_GET_CONFIGURED_PLUGINS_BY_TYPE_FROM_CP_FAILED_MSG = "Failed to retrieve the configured plug-in instance from CloudPoint.";
    /**
    * NBU get configured plugin by id failed
    */
    public static final int EC_CP_GET_CONFIGURED_PLUGIN_NBU_FAILED = 9813;
    public static final String EC_CP_GET_CONFIGURED_PLUGIN_NBU_FAILED_MSG = "Failed to retrieve the configured plug-in instance from CyviRa.";

    /**
    * Re-direction operation failed with instance mismatch error.
    */
    public static final int EC_CP_PLUGIN_INSTANCE_TYPE_MISMATCH = 9814;
    /**
     * Covers a redirect whose instance type does not match the local record.
     */
    public static final String EC_CP_PLUGIN_INSTANCE_TYPE_MISMATCH_MSG = "The instance type for the specified configured plug-in does not match with the instance type entry in CyviRa.";

    /**
    * CP modify plugin failed
    */
    public static final int EC_CP_MODIFY_PLUGIN_IN_CP_FAILED = 9815;
    public static final String EC_CP_MODIFY_PLUGIN_IN_CP_FAILED_MSG = "Failed to modify the configured plug-in instance in CloudPoint.";
    /**
    * CP get configured plugin by id from CP failed
    */
    public static final int EC_CP_GET_CONFIGURED_PLUGIN_BY_ID_FROM_CP_FAILED = 9816;
    public static final String EC_CP_GET_CONFIGURED_PLUGIN_BY_ID_FROM_CP_FAILED_MSG = "Failed to retrieve the configured plug-in instance from CloudPoint.";
    /**
    * get CP server failed for given plugin type
    */
    public static final int EC_CP_SERVER_NOT_CONFIGURED_FOR_TYPE = 9817;
    /**
     * Server lookup for plug-ins is by type in 9817 and 9819, and by instance ID in 9818.
     */
    public static final String EC_CP_SERVER_NOT_CONFIGURED_FOR_TYPE_MSG = "No CloudPoint server is associated with the specified plug-in type.";
    /**
    * get CP server failed for given plugin id
    */
    public static final int EC_CP_SERVER_AGAINST_PLUGIN_ID_NOT_FOUND = 9818;
    /**
     * The server that held the instance cannot be reached.
     */
    public static final String EC_CP_SERVER_AGAINST_PLUGIN_ID_NOT_FOUND_MSG = "The CloudPoint server on which the specified plug-in instance was configured is not available.";
    /**
    * get CP server failed for given plugin type
    */
    public static final int EC_CP_SERVER_AGAINST_PLUGIN_TYPE_NOT_FOUND = 9819;
    public static final String EC_CP_SERVER_AGAINST_PLUGIN_TYPE_NOT_FOUND_MSG = "A CloudPoint server is not available for the plug-in "
            + "instances with the specified plug-in type.";
    /**
    * Disable plugin instance failed
    */
    public static final int EC_CP_DISABLE_PLUGIN_FAILED = 9820;
    /**
     * 9820 has a text and no partner code for enabling.
     */
    public static final String EC_CP_DISABLE_PLUGIN_FAILED_MSG = "Failed to disable the plug-in instance.";
    /**
    * Plugin instance not found on CP
    */
    public static final int EC_CP_PLUGIN_NOT_FOUND_ON_CP = 9821;
    public static final String EC_CP_PLUGIN_NOT_FOUND_ON_CP_MSG = "The specified plug-in instance does not exist on the CloudPoint server.";

    /**
     * Plugin instance already exists in CP
    */
    public static final int EC_CP_CONFIGURED_PLUGIN_INSTANCE_CONFLICT = 9822;
    /**
     * The instance already exists on the server itself.
     */
    public static final String EC_CP_CONFIGURED_PLUGIN_INSTANCE_CONFLICT_MSG = "The plug-in instance already exists in the CloudPoint server.";

    /**
     * CP authentication failed
     */
    public static final int EC_CP_PLUGIN_AUTHENTICATION_FAILED = 9823;
    /**
     * The text calls the credentials invalid, so this is a credential failure rather than an
     * outage.
     */
    public static final String EC_CP_PLUGIN_AUTHENTICATION_FAILED_MSG = "Plug-in authentication failed. Credentials are invalid.";


    /**
    * CP v5 APIs are not supported with CP
    */
    public static final int EC_CP_SUPPORTED_OPERATION_NOT_FOUND = 9830;
    /**
     * 9830 and 9871 both refuse an operation because a peer is too old. 9871 names version 8.3 as
     * the minimum for a media server.
     */
    public static final String EC_CP_SUPPORTED_OPERATION_NOT_FOUND_MSG = "Operation not supported. The associated CloudPoint server is using an older version.";
    /**
    * CP plugin type is not found or no plugin type is there for specified CP
    */
    public static final int EC_CP_PLUGIN_TYPE_AGAINST_SERVER_NOT_FOUND = 9831;
    public static final String EC_CP_PLUGIN_TYPE_AGAINST_SERVER_NOT_FOUND_MSG = "The specified CloudPoint server is not associated with required plug-in type.";
    /**
    * VM Connect operation failed from CP
    */
    public static final int EC_CP_VM_CONNECT_OPERATION_FAILED_FROM_CP = 9832;
    /**
     * 9832 and 9833 split a failed VM connect by side: the remote server, or this program.
     */
    public static final String EC_CP_VM_CONNECT_OPERATION_FAILED_FROM_CP_MSG = "Could not connect to the virtual machine.";
    /**
    * VM Connect operation is failed from NBU
    */
    public static final int EC_CP_VM_CONNECT_OPERATION_FAILED_FROM_NBU = 9833;
    /**
     * The local-side counterpart of 9832.
     */
    public static final String EC_CP_VM_CONNECT_OPERATION_FAILED_FROM_NBU_MSG = "CyviRa could not connect to the virtual machine.";
    /**
    * Asset not found in CP
    */
    public static final int EC_CP_VM_ASSET_NOT_FOUND_ON_CP = 9834;
    public static final String EC_CP_VM_ASSET_NOT_FOUND_ON_CP_MSG = "The specified asset is not found in CloudPoint database.";
    /**
    * Configure application operation failed from CP
    */
    public static final int EC_CP_APP_CONFIGURE_OPERATION_FAILED_FROM_CP = 9835;
    public static final String EC_CP_APP_CONFIGURE_OPERATION_FAILED_FROM_CP_MSG = "Application configuration operation failed.";

    /**
     * Application already configured on CP
     */
    public static final int EC_CP_APP_ALREADY_CONFIGURED = 9836;
    /**
     * Configuration already done. 9835 and 9837 cover configuration failing.
     */
    public static final String EC_CP_APP_ALREADY_CONFIGURED_MSG = "Application already configured on CloudPoint.";

    /**
    * Configure application operation failed from NBU
    */
    public static final int EC_CP_APP_CONFIGURE_OPERATION_FAILED_FROM_NBU = 9837;
    public static final String EC_CP_APP_CONFIGURE_OPERATION_FAILED_FROM_NBU_MSG = "Configure application operation failed from CyviRa.";

    /**
    * agentless feature not supported from CP
    */
    public static final int EC_CP_AGENTLESS_NOT_SUPPORTED_IN_LICENSE = 9838;
    /**
     * The refusal depends on the licence in use, not on the request.
     */
    public static final String EC_CP_AGENTLESS_NOT_SUPPORTED_IN_LICENSE_MSG = "Specified operation not supported with the current CloudPoint license in use.";

    public static final int EC_CP_IP_NOT_FOUND_FOR_HOST = 9839;
    /**
     * The name speaks of a missing IP address, while the text gives the cause: the original asset
     * was deleted and only its snapshot remains.
     */
    public static final String EC_CP_IP_NOT_FOUND_FOR_HOST_MSG = "The original asset is deleted. Only snapshot of the asset is available.";

    public static final int EC_CP_ATTRIBUTE_NOT_FOUND = 9840;
    /**
     * A required server attribute is missing.
     */
    public static final String EC_CP_ATTRIBUTE_NOT_FOUND_MSG = "Required Cloud Point server attribute is missing.";

    public static final int EC_CP_HOSTNAME_MISMATCH = 9841;
    /**
     * The server's host name differs from the one recorded for the associated server.
     */
    public static final String EC_CP_HOSTNAME_MISMATCH_MSG = "The CloudPoint host name does not match with the associated CloudPoint server.";

    /**
     * VM already connected from CP
     */
    public static final int EC_CP_VM_CONNECT_ALREADY_EXISTS = 9842;
    public static final String EC_CP_VM_CONNECT_ALREADY_EXISTS_MSG = "The virtual machine is already connected.";
    /**
    * Get VM details operation failed from CP
    */
    public static final int EC_CP_GET_VM_DETAILS_OPERATION_FAILED_FROM_CP = 9843;
    public static final String EC_CP_GET_VM_DETAILS_OPERATION_FAILED_FROM_CP_MSG = "Unable to retrieve virtual machine details.";
    /**
    * Get application details operation failed from CP
    */
    public static final int EC_CP_GET_HOSTED_APP_DETAILS_OPERATION_FAILED_FROM_CP = 9844;
    public static final String EC_CP_GET_HOSTED_APP_DETAILS_OPERATION_FAILED_FROM_CP_MSG = "Unable to retrieve the application details.";


    public static final int EC_CP_VM_CONNECT_WINDOWS_UNSUPPORTED = 9845;
    /**
     * For the platform named in the text, the snapshot agent has to be deployed by hand.
     */
    public static final String EC_CP_VM_CONNECT_WINDOWS_UNSUPPORTED_MSG = "The specified operation is not supported on the Windows host. Please deploy the Windows snapshot agent manually.";
    public static final int EC_CP_ASSET_DETAILS_UPDATION_FAILED = 9846;
    public static final String EC_CP_ASSET_DETAILS_UPDATION_FAILED_MSG = "Failed to update the asset information in the database.";

    public static final int EC_CP_UNABLE_TO_GET_CLOUD_ASSET_TYPE = 9847;
    public static final String EC_CP_UNABLE_TO_GET_CLOUD_ASSET_TYPE_MSG = "Failed to retrieve cloud asset type.";

    public static final int EC_CP_INVALID_CLOUD_ASSET_TYPE = 9848;
    public static final String EC_CP_INVALID_CLOUD_ASSET_TYPE_MSG = "Invalid Cloud asset type.";
    /**
     * Covers invalid VM credentials. 9849 sits in the CP_ block but has no CP_ infix.
     */
    public static final int EC_INVALID_VM_CREDENTIALS = 9849;
    public static final String EC_INVALID_VM_CREDENTIALS_MSG = "Invalid virtual machine credentials.";
    public static final int EC_CP_CONFIGURE_APP_UNSUPPORTED_PLATFORM = 9850;
    public static final String EC_CP_CONFIGURE_APP_UNSUPPORTED_PLATFORM_MSG = "The specified application is not supported on the host's operating system.";

    public static final int EC_CP_INSTANCENAME_MISMATCH = 9851;
    /**
     * For plug-ins configured directly, the original instance name and the plug-in ID must be the
     * same.
     */
    public static final String EC_CP_INSTANCENAME_MISMATCH_MSG = "For plug-ins configured directly with CyviRa, the original instance name and specified plug-in ID must be same.";

    public static final int EC_CP_REGISTER_NBU_FAILED = 9858;
    /**
     * 9852 to 9857 are not declared. The block continues at 9858.
     */
    public static final String EC_CP_REGISTER_NBU_FAILED_MSG = "Failed to add CyviRa with CloudPoint server.";


    public static final int EC_CP_UNABLE_TO_GET_CLOUD_FS_MOUNT_PATH = 9859;
    public static final String EC_CP_UNABLE_TO_GET_CLOUD_FS_MOUNT_PATH_MSG = "Failed to retrieve Cloud FS Mount Path";
    public static final int EC_CP_INVALID_CLOUD_FS_MOUNT_PATH = 9860;
    public static final String EC_CP_INVALID_CLOUD_FS_MOUNT_PATH_MSG = "Invalid Cloud FS mount path";
    public static final int EC_CP_ALREADY_REGISTERED = 9861;
    /**
     * Refuses a server that is already attached to another deployment.
     */
    public static final String EC_CP_ALREADY_REGISTERED_MSG = "This CloudPoint server is already added to a another CyviRa deployment.";
    /**
    * Get CACertificate Failed from CP
    */
    public static final int EC_CP_GET_CACERTIFICATE_FAILED = 9862;
    public static final String EC_CP_GET_CACERTIFICATE_FAILED_MSG = "Failed to get CA certificate for CloudPoint server.";
    /**
    * Save CACertificate Failed from NBU
    */
    public static final int EC_CP_SAVE_CACERTIFICATE_FAILED = 9863;
    public static final String EC_CP_SAVE_CACERTIFICATE_FAILED_MSG = "Failed to save CA certificate for CloudPoint server.";
    /**
     * get nas assets from CP failed
     */
    public static final int EC_CP_GET_NAS_ASSETS_FAILED = 9864;
    public static final String EC_CP_GET_NAS_ASSETS_FAILED_MSG = "Failed to retrieve NAS assets from CloudPoint server.";
    /**
     * Media server platform not supported in association with CloudPoint server
     */
    public static final int EC_CP_MEDIA_SERVER_PLATFORM_NOT_SUPPORTED = 9865;
    /**
     * The text names three supported operating systems. The joined literals keep a space after the
     * comma.
     */
    public static final String EC_CP_MEDIA_SERVER_PLATFORM_NOT_SUPPORTED_MSG = "CyviRa Media server platform should be either Red Hat Enterprise Linux, "
            + "SUSE Linux Enterprise Server or Microsoft Windows to be associated with a CloudPoint server";
    /**
     * Certificate is invalid or missing in CloudPoint server
     */
    public static final int EC_CP_CERTIFICATE_ERROR = 9866;
    public static final String EC_CP_CERTIFICATE_ERROR_MSG = "The CloudPoint server's certificate is not valid or doesn't exist.";

    /**
     * CA Cert configuration corrupted
     */
    public static final int EC_CP_SSL_CACERT_BADFILE = 9867;
    /**
     * The text names the ECA_TRUST_STORE_PATH option by its exact name, so renaming the option
     * requires editing this text.
     */
    public static final String EC_CP_SSL_CACERT_BADFILE_MSG = "The ECA_TRUST_STORE_PATH option is not configured or the certificate path is not accessible or doesn't exist.";

    /**
     * get API version from CP failed
     */
    public static final int EC_CP_NO_API_VERSION_FOUND_FOR_HOST = 9868;
    public static final String EC_CP_NO_API_VERSION_FOUND_FOR_HOST_MSG = "Failed to get API version for CloudPoint server.";
    /**
     * get deployment summary from CP failed
     */
    public static final int EC_CP_GET_DEPLOYMENT_SUMMARY_FAILED = 9869;
    public static final String EC_CP_GET_DEPLOYMENT_SUMMARY_FAILED_MSG = "Failed to get Deployment Summary for CloudPoint server.";
    /**
     * Get version from CP failed
     */
    public static final int EC_CP_GET_VERSION_FAILED = 9870;
    public static final String EC_CP_GET_VERSION_FAILED_MSG = "Failed to get version for CloudPoint server.";

    /* media server version mismatch */
    public static final int EC_CP_MEDIA_SUPPORTED_OPERATION_NOT_FOUND = 9871;
    /**
     * The text gives 8.3 as the minimum media server version.
     */
    public static final String EC_CP_MEDIA_SUPPORTED_OPERATION_NOT_FOUND_MSG = "Operation not supported. The specified media server must be CyviRa version 8.3 or later.";

    /**
     * Get token details operation failed from CP
     */
    public static final int EC_CP_GET_TOKEN_DETAILS_OPERATION_FAILED_FROM_CP = 9872;
    public static final String EC_CP_GET_TOKEN_DETAILS_OPERATION_FAILED_FROM_CP_MSG = "Unable to retrieve token details from CloudPoint server.";

    /**
     * 9873 reports a server that is disabled.
     */
    public static final int EC_CP_DISABLED = 9873;
    public static final String EC_CP_DISABLED_MSG = "The CloudPoint server is disabled.";

    /**
     *  Unindexed snapshot is not supported for cloud GRT.
     */
    public static final int EC_CP_INVALID_SNAPSHOT_TYPE_FOR_CLOUD_GRT_OPERATIONS = 9874;
    /**
     * GRT operations need an indexed snapshot. 9889 and 9892 are related refusals to index.
     */
    public static final String EC_CP_INVALID_SNAPSHOT_TYPE_FOR_CLOUD_GRT_OPERATIONS_MSG = "Given snapshot is not indexed. GRT operations on non-indexed snapshot are not supported.";

    /**
     * Adding pre-configured plugins from CloudPoint server failed
     */
    public static final int EC_CP_IMPORT_PLUGINS_FAILED = 9875;
    /**
     * Covers importing plug-ins that were already configured on the server.
     */
    public static final String EC_CP_IMPORT_PLUGINS_FAILED_MSG = "Failed to add preconfigured plugins from CloudPoint server.";

    /**
     * VM Disconnect operation failed from CP
     */
    public static final int EC_CP_DISCONN_VM_OPERATION_FAILED_FROM_CP = 9876;
    public static final String EC_CP_DISCONN_VM_OPERATION_FAILED_FROM_CP_MSG = "Unable to disconnect VM from CloudPoint server.";

    /**
     * Delete application details operation failed from CP
     */
    public static final int EC_CP_DEL_HOSTED_APP_DETAILS_OPERATION_FAILED_FROM_CP = 9877;
    public static final String EC_CP_DEL_HOSTED_APP_DETAILS_OPERATION_FAILED_FROM_CP_MSG = "Failed to unconfigure application from CloudPoint Server.";

    /**
     * Unconfigure application operation failed due to discovery not performed after configure application via API.
     */
    public static final int EC_CP_UNCONFIGAPP_FAIL_PERFORM_DISCOVERY = 9878;
    /**
     * Unconfiguring an application requires discovery to run after it was configured through the
     * API.
     */
    public static final String EC_CP_UNCONFIGAPP_FAIL_PERFORM_DISCOVERY_MSG = "Unconfigure application API failed due to discovery not performed after configure application API.";

    /**
     * Unconfigure application operation failed as it has active snapshot(s)
     */
    public static final int EC_CP_UNCONFIGAPP_FAIL_PLUGIN_ACT_SNAPSHOTS = 9879;
    /**
     * Unconfiguring is refused while active snapshots remain.
     */
    public static final String EC_CP_UNCONFIGAPP_FAIL_PLUGIN_ACT_SNAPSHOTS_MSG = "Failed to unconfigure the application as it has active snapshot(s).";

    /**
     *  Connect operation successful but failed to fetch an attribute for index operation from CloudPoint
     */
    public static final int EC_CP_CONNECTVM_GET_INDEXABLE_PROPERTY_FAIL = 9880;
    /**
     * A partial success: the connect worked, but an attribute needed for indexing could not be
     * fetched. The three joined literals each keep a space where they meet.
     */
    public static final String EC_CP_CONNECTVM_GET_INDEXABLE_PROPERTY_FAIL_MSG = "Virtual machine connect operation is successful but failed to "
            + "fetch an attribute for index operation from CloudPoint. Wait for next "
            + "cloud asset discovery cycle or try running cloud asset discovery manually."; //500

    /**
     * Failed to get port number from CloudPoint server
     */
    public static final int EC_GET_CP_PORT_FAILED = 9881;
    public static final String EC_GET_CP_PORT_FAILED_MSG = "Failed to get the configured port for CloudPoint Server.";
    /**
     * failed to get supported cloud domains for NBU datamover plugins.
     */
    public static final int EC_CP_GET_CONFIGURED_DOMAINS_BY_ID_ERROR = 9884;
    /**
     * 9884 to 9886 cover, in turn, cloud domains, a domain type, and domain attributes for a
     * plug-in instance.
     */
    public static final String EC_CP_GET_CONFIGURED_DOMAINS_BY_ID_ERROR_MSG = "CloudPoint server failed to retrieve the specified cloud domain(s), against the specified plugin instance.";
    public static final int EC_CP_GET_CONFIGURED_DOMAIN_TYPE_ERROR = 9885;
    public static final String EC_CP_GET_CONFIGURED_DOMAIN_TYPE_ERROR_MSG = "CloudPoint server failed to retrieve the specified cloud domain type information, against the specified plugin instance.";
    public static final int EC_CP_GET_CONFIGURED_DOMAIN_DETAILS_ERROR = 9886;
    public static final String EC_CP_GET_CONFIGURED_DOMAIN_DETAILS_ERROR_MSG = "CloudPoint server failed to retrieve the specified cloud domain attributes, against the specified plugin instance.";

    /**
     * 9882 and 9883 are not declared, so the block skips from 9881 to 9884.
     */
    public static final int EC_CP_INVALID_CP_CREDS_ERROR = 9887;
    public static final String EC_CP_INVALID_CP_CREDS_ERROR_MSG = "The CloudPoint server credentials entered are invalid.";

    //cp extensions
    public static final int EC_CP_GET_CP_EXTENSIONS_FAILED = 9888;
    public static final String EC_CP_GET_CP_EXTENSIONS_FAILED_MSG = "Could not access CloudPoint extensions from the CloudPoint server.";

    public static final int EC_CP_SNAPINDEX_FAILED = 9889;
    /**
     * Refuses indexing because the snapshot is crash consistent.
     */
    public static final String EC_CP_SNAPINDEX_FAILED_MSG = "The snapshot cannot be indexed, as it is a crash consistent snapshot.";
    /**
     * Update cp capability failed
     */
    public static final int EC_CP_UPDATE_CP_CAPABILITY_FAILED = 9890;
    public static final String EC_CP_UPDATE_CP_CAPABILITY_FAILED_MSG = "Failed to update Capability of Cloudpoint server";

    /**
     * update extension failed
     */
    public static final int EC_CP_UPDATE_EXTENSION_FAILED = 9891;
    public static final String EC_CP_UPDATE_EXTENSION_FAILED_MSG = "Failed to update extension.";

    /**
     * snapshot indexing disabled
     */
    public static final int EC_CP_SNAPINDEX_NOT_SUPPORTED = 9892;
    /**
     * The general refusal to index a snapshot. 9889 gives the crash-consistent reason.
     */
    public static final String EC_CP_SNAPINDEX_NOT_SUPPORTED_MSG = "The snapshot cannot be indexed.";

    /**
     * These CA certificate codes, 8651 to 8655, are declared inside the CP_ section but numbered
     * in the 8600 band, just below the SAML codes 8656 to 8658.
     */
    public static final int EC_CACERT_ADD_FAILED = 8651;
    public static final int EC_CACERT_GET_FAILED = 8652;
    public static final int EC_CACERT_DELETE_FAILED = 8653;
    public static final int EC_CACERT_NOT_FOUND = 8654;
    public static final int EC_CACERT_INVALID_CERT = 8655;

    //-------------------------end-of NBCP error code-----------------------------//

    /**
     * Start of range for SAML errors.
     */
    public static final int EC_SAML_CERT_EXISTS = 8656;
    /**
     * 8657 and 8658 cover creating and deleting the SAML keystore.
     */
    public static final int EC_SAML_KEYSTORE_CREATE_ERROR = 8657;
    public static final int EC_SAML_KEYSTORE_DELETE_ERROR = 8658;
    //------------------------START-OF GETTING READY FOR INSTANCE RECOVERY CODES ---------------------//
    /**
     * Invalid source asset id or instanceUuid or Host uuid in source asset id.
     */
    public static final int EC_INVALID_SOURCE_ASSET = 9900;
    /**
     * The recovery codes start at 9900. 9901 and 9902 reject a bad backup ID and bad parameters.
     */
    public static final int EC_INVALID_BACKUPID = 9901;
    public static final int EC_INVALID_PARAMETERS = 9902;
    /**
     * No int named EC_NO_RECOVERY_REQUEST exists, so this text has no code of the same stem.
     */
    public static final String EC_NO_RECOVERY_REQUEST_MSG = "No recovery request specified";
    public static final int EC_DISPLAY_NAME_LENGTH_ERROR = 9903;
    public static final int EC_INVALID_DISK_PROVISIONING = 9904;
    public static final int EC_INVALID_RECOVERY_REQUEST_TYPE = 9905;
    public static final int EC_INVALID_TRANSPORT_MODE = 9906;
    public static final int EC_NO_RECOVERY_POINT = 9907;
    public static final int EC_RECOVERY_DESTINATION_ACCESS_DENIED = 9908;
    public static final int EC_RECOVERY_FAILED_TO_FETCH_IMAGES = 9909;
    /**
     * Fetching the images needed for recovery failed.
     */
    public static final String EC_RECOVERY_FAILED_TO_FETCH_IMAGES_MSG = "Failed to fetch all the required images.";

    // 9910-9919         Asset recovery
    public static final int EC_BLANK_DATACENTER = 9910;
    /**
     * The blank-field checks 9910 to 9920 are ordered alphabetically by field name, from
     * DATACENTER to VCENTER_SERVER.
     */
    public static final int EC_BLANK_DATASTORE = 9911;
    public static final int EC_BLANK_DISK_MEDIA_SERVER = 9912;
    public static final int EC_BLANK_DISK_PROVISIONING = 9913;
    public static final int EC_BLANK_ESX_SERVER = 9914;
    public static final int EC_BLANK_FOLDER = 9915;
    public static final int EC_BLANK_NETWORK = 9916;
    public static final int EC_BLANK_RECOVERY_HOST = 9917;
    public static final int EC_BLANK_RESOURCE_POOL_OR_VAPP = 9918;
    public static final int EC_BLANK_TRANSPORT_MODE = 9919;
    /**
     * 9920 goes one past the 9910 to 9919 band named in the heading.
     */
    public static final int EC_BLANK_VCENTER_SERVER = 9920;
    /**
     * 9921 to 9923 reject a leading slash for datacenter, folder and resource pool, as 2312 and
     * 2313 do for files.
     */
    public static final int EC_DATACENTER_START_SLASH = 9921;
    public static final int EC_FOLDER_START_SLASH = 9922;
    public static final int EC_RESOURCE_POOL_OR_VAPP_START_SLASH = 9923;
    /**
     * 9924 and 9925 reject invalid file and VM lists.
     */
    public static final int EC_INVALID_FILELIST = 9924;
    public static final int EC_INVALID_VMLIST = 9925;

    // 9926-9949         Validation and filtering
    public static final int EC_INVALID_JSON_INPUT = 9926;
    /**
     * Input JSON that is invalid. 9927 is not declared.
     */
    public static final String EC_INVALID_JSON_INPUT_MSG = "Input JSON is invalid";

    /**
     * Empty and invalid are separate codes in two pairs: workload, 9928 and 9929, and scenario,
     * 9930 and 9931.
     */
    public static final int EC_INVALID_WORKLOAD_EMPTY = 9928;
    public static final int EC_INVALID_WORKLOAD = 9929;
    public static final String EC_INVALID_WORKLOAD_MSG = "Invalid workload specified";

    /**
     * The scenario pair repeats the workload pattern: an empty value is 9930, an unknown value
     * 9931.
     */
    public static final int EC_INVALID_SCENARIO_EMPTY = 9930;
    public static final int EC_INVALID_SCENARIO = 9931;
    public static final int EC_INVALID_RESTORE_ID = 9932;

    public static final int EC_BLANK_CLIENT = 9933;

    /**
     * 9934 to 9936 cover the time range, a date and time that cannot be parsed, and an invalid
     * time.
     */
    public static final int EC_INVALID_TIME_RANGE = 9934;
    public static final int EC_DATE_TIME_PARSE_ERROR = 9935;
    public static final int EC_INVALID_TIME = 9936;
    public static final int EC_INVALID_RECOVERY_POINT = 9937;
    /**
     * 9938 and 9940 are conflicts: recovery points given in ways that cannot all hold.
     */
    public static final int EC_CONFLICTING_RECOVERY_POINT = 9938;
    public static final int EC_INVALID_RECOVERY_POINT_FILTER = 9939;
    public static final int EC_CONFLICTING_ASSET_RECOVERY_POINT = 9940;
    public static final int EC_NO_RECOVERY_REQUEST_ATTRIBUTES = 9941;
    public static final int EC_INVALID_ASSET_RECOVERY_POINT = 9942;
    /**
     * 9943 is a connection failure to BPRD.
     */
    public static final int EC_BPRD_CONNECTION_ERROR = 9943;
    /**
     * The general not-found code for recovery. 227 is the policy band's counterpart.
     */
    public static final int EC_NOT_FOUND = 9944;

    // 9945 - 9989 Cloud Asset Recovery
    public static final int EC_RENAME_FILE_CREATION_ERROR = 9945;
    /**
     * 9946 to 9949 reject filter fields, comparison operators, missing grouping and logical
     * operators.
     */
    public static final int EC_INVALID_FILTER_FIELD = 9946;
    public static final int EC_INVALID_COMPARISON_OPERATOR = 9947;
    public static final int EC_INVALID_FILTER_NO_GROUPING_OPERATOR = 9948;
    public static final int EC_INVALID_LOGICAL_OPERATOR = 9949;
    public static final int EC_PROGRESS_LOG_CREATION_ERROR = 9950;
    /**
     * 9951 and 9952 have texts. Most codes around them do not.
     */
    public static final int EC_UNABLE_TO_RETRIEVE_CLOUDPOINT = 9951;
    public static final String EC_UNABLE_TO_RETRIEVE_CLOUDPOINT_MSG = "Unable to retrieve CloudPoint server";
    public static final int EC_UNABLE_TO_RETRIEVE_ASSET = 9952;
    public static final String EC_UNABLE_TO_RETRIEVE_ASSET_MSG = "Unable to retrieve asset details";
    public static final int EC_INVALID_PRE_RECOVERY_CHECK_PARAMETERS = 9953;
    /**
     * 9990 is declared between 9953 and 9954, and it lies past the 9945 to 9989 band named above.
     */
    public static final int EC_INVALID_STAGING_LOC_STRING_CONTAIN_NON_ASCII = 9990;
    public static final int EC_INVALID_PRE_RECOVERY_CHECK_REQUEST_TYPE = 9954;
    public static final int EC_BAD_PRE_RECOVERY_CHECK_RESPONSE = 9955;
    /**
     * The disk checks 9956 to 9960 mirror the file checks 2306 to 2308 and 2312 to 2313: blank
     * source, leading slash, blank destination, leading slash, blank list.
     */
    public static final int EC_BLANK_SOURCE_VM_DISK = 9956;
    public static final int EC_SOURCE_VM_DISK_START_SLASH = 9957;
    public static final int EC_BLANK_DESTINATION_VM_DISK = 9958;
    public static final int EC_DESTINATION_VM_DISK_START_SLASH = 9959;
    public static final int EC_BLANK_VM_DISKS = 9960;
    public static final int EC_BLANK_TEMPORARY_DATASTORE = 9961;
    /**
     * The instant recovery codes 9962 to 9966 cover an invalid ID, and failing to complete,
     * deactivate, reactivate or list.
     */
    public static final int EC_INVALID_INSTANT_RECOVERY_ID = 9962;
    public static final int EC_FAILED_TO_COMPLETE_IR = 9963;
    public static final int EC_FAILED_TO_DEACTIVATE_IR = 9964;
    public static final int EC_FAILED_TO_REACTIVATE_IR = 9965;
    public static final int EC_FAILED_TO_GET_ACTIVATED_IR = 9966;
    /**
     * 9967 to 9970 concern the recovery type, the recovery object and fetching the result.
     */
    public static final int EC_INVALID_RECOVERY_TYPE = 9967;
    public static final int EC_NO_RECOVERY_OBJECT  = 9968;
    public static final int EC_INVALID_RECOVERY_OBJECT  = 9969;
    public static final int EC_FAILED_TO_GET_RECOVERY_RESULT  = 9970;
    public static final int EC_BLANK_RECOVERY_POINT = 9971;
    public static final int EC_BLANK_ASSET_ID = 9972;
    public static final int EC_BLANK_DOMAIN = 9973;
    public static final int EC_BLANK_USER = 9974;
    public static final int EC_BLANK_PASSWORD = 9975;
    /**
     * Exactly one alternate file option is allowed. 9977 and 9978 report a blank value for either
     * option.
     */
    public static final int EC_ONE_ALTERNATE_FILE_OPTION = 9976;
    public static final int EC_BLANK_RENAME_ALL_FILES_TO_SAME_LOCATION = 9977;
    public static final int EC_BLANK_RENAME_EACH_FILE_TO_DIFFERENT_LOCATION = 9978;
    public static final int EC_BLANK_RESTORE_PRIORITY = 9979;
    /**
     * The destination asset is checked against the recovery type: alternate (9980), original
     * (9981) and rollback (9984).
     */
    public static final int EC_DESTINATION_ASSET_FOR_ALTERNATE_RECOVERY_TYPE = 9980;
    public static final int EC_DESTINATION_ASSET_INVALID_ORIGINAL_RESTORE = 9981;
    public static final int EC_INVALID_COPY_NUMBER = 9982;
    public static final int EC_INVALID_ASSET_ID = 9983;
    public static final int EC_DESTINATION_ASSET_INVALID_ROLLBACK_RESTORE = 9984;
    public static final int EC_INVALID_CLOUD_RECOVERED_STATE = 9985;
    public static final int EC_INVALID_GRT_INPUT = 9986;
    public static final int EC_INVALID_POWER_ON_AFTER_RECOVERY = 9987;
    public static final int EC_COPY_NOT_FOUND = 9988;
    public static final int EC_INVALID_OPERATION_TYPE = 9989;
    //--------------------------END-OF GETTING READY FOR INSTANCE RECOVERY CODES -----------------------//


    //==MSDP-X IA specific error codes

    public static final int EC_MSDPX_IA_LOGIN_FAILED = 4000;
    /**
     * The MSDP-X IA codes run from 4000 to 4050 with no gap, so the next free number here is 4051.
     */
    public static final int EC_MSDPX_IA_CREATE_LIVEMOUNT_FAILED = 4001;
    public static final int EC_MSDPX_IA_LIST_MOUNT_FAILED = 4002;
    public static final int EC_MSDPX_IA_GET_LIVE_MOUNT_DETAILS_FAILED = 4003;
    public static final int EC_MSDPX_IA_CREATE_VM_FAILED = 4004;
    public static final int EC_MSDPX_IA_UNSUPPORTED_STORAGE_TYPE = 4005;
    public static final int EC_MSDPX_IA_UNSUPPORTED_POLICY_TYPE = 4006;
    /**
     * 4007 is the only empty-value check in this block; most others report failed calls.
     */
    public static final int EC_MSDPX_IA_EMPTY_STORAGE_SERVER = 4007;
    public static final int EC_MSDPX_IA_UNEXPECTED_RESPONSE_FROM_SPWS = 4008;
    public static final int EC_MSDPX_IA_GET_VM_DETAILS_FAILED = 4009;
    public static final int EC_MSDPX_IA_GET_VM_LIST_FAILED = 4010;
    public static final int EC_MSDPX_IA_VMWARE_FILE_RESTORE_FAILED = 4011;
    public static final int EC_MSDPX_IA_BROWSE_MOUNT_FAILED = 4012;
    public static final int EC_MSDPX_IA_DELETE_MOUNT_FAILED = 4013;
    public static final int EC_MSDPX_IA_INVALID_MOUNTID = 4014;
    /**
     * 4015 reports a mount that exists but is not yet ready, separate from an invalid mount ID
     * (4014).
     */
    public static final int EC_MSDPX_IA_MOUNT_NOT_READY = 4015;
    public static final int EC_MSDPX_IA_GET_DOWNLOAD_URL_FAILED = 4016;
    public static final int EC_MSDPX_IA_GET_RSA_PUBLIC_KEY_FAILED = 4017;
    public static final int EC_MSDPX_IA_GET_STS_LIST_FAILED = 4018;
    public static final int EC_MSDPX_IA_GET_STS_CREDS_FAILED = 4019;
    public static final int EC_MSDPX_IA_GET_VMSERVER_CREDS_FAILED = 4020;
    public static final int EC_MSDPX_IA_INVALID_FILE_PATH = 4021;
    public static final int EC_MSDPX_IA_MISSING_USERNAME_PASSWORD = 4022;
    public static final int EC_MSDPX_IA_RESTORE_MISSING_ARGUMENT = 4023;
    public static final int EC_MSDPX_IA_CREATE_VM_INVALID_VMNAME = 4024;
    public static final int EC_MSDPX_IA_GET_IMAGE_DETAILS_FAILED = 4025;
    public static final int EC_MSDPX_IA_NOT_SUPPORTED_ON_IMAGE = 4026;
    public static final int EC_MSDPX_IA_CREATE_MOUNT_LIMIT = 4027;
    public static final int EC_MSDPX_IA_RELOAD_METADATA_FAILED = 4028;
    public static final int EC_MSDPX_IA_LIST_IMAGES_FAILED = 4029;
    public static final int EC_MSDPX_IA_INTRA_API_CALL_FAILED = 4030;
    public static final int EC_MSDPX_IA_INTRA_API_CALL_TO_CATALOG_FAILED = 4031;
    public static final int EC_MSDPX_IA_GET_SPWS_VERSION_FAILED = 4032;
    /**
     * 4033 covers JWT verification. The RBAC band uses 8001 for an expired token.
     */
    public static final int EC_MSDPX_IA_JWT_VERIFY_FAILED = 4033;
    public static final int EC_MSDPX_IA_FAILED_TO_CREATE_NBU_JOB = 4034;
    public static final int EC_MSDPX_IA_FAILED_TO_UPDATE_NBU_JOB = 4035;
    public static final int EC_MSDPX_IA_FAILED_TO_GET_NBU_JOB_DETAILS = 4036;
    public static final int EC_MSDPX_IA_DELETE_VM_FAILED = 4037;
    public static final int EC_MSDPX_IA_GET_FOLDERATTRIBUTES_FAILED = 4038;
    public static final int EC_MSDPX_IA_GET_FOLDERATTRIBUTES_ARGUMENT = 4039;
    public static final int EC_MSDPX_IA_STORAGE_VERSION_TOO_LOW = 4040;
    /**
     * The universal share codes 4041 to 4045 have no IA_ infix. The storage API has parallel
     * codes, 7427 to 7431.
     */
    public static final int EC_MSDPX_CREATE_UNIVERSAL_SHARE_FAILED = 4041;
    public static final int EC_MSDPX_GET_UNIVERSAL_SHARE_DETAILS_FAILED = 4042;
    public static final int EC_MSDPX_LIST_UNIVERSAL_SHARES_FAILED = 4043;
    public static final int EC_MSDPX_DELETE_UNIVERSAL_SHARE_FAILED = 4044;
    public static final int EC_MSDPX_UNIVERSAL_SHARE_CAPABILITY_NOT_SUPPORTED = 4045;
    public static final int EC_MSDPX_FAILED_TO_FETCH_ASSET_INFO = 4046;
    public static final int EC_MSDPX_IA_PING_SPWS_FAILED = 4047;
    public static final int EC_MSDPX_IA_VM_ROLLBACK_FAILED = 4048;
    public static final int EC_MSDPX_IA_GET_SYNC_VM_FAILED = 4049;
    /**
     * 4050 is the last code in the block.
     */
    public static final int EC_MSDPX_MSSQL_IA_FAILED = 4050;

    //================================
    //4700 - 4799 VMware specific error codes
    //================================
    public static final int EC_REQUEST_PARAM_INVALID = 4718;

    // Hypervisor error codes
    public static final int EC_HYPERVISOR_READ_VDISK_METADATA_FAILURE = 4719;
    /**
     * The hypervisor codes run from 4719 to 4784 with large gaps, for example 4726 to 4738.
     */
    public static final int EC_HYPERVISOR_INTERNAL_ERROR = 4725;
    public static final int EC_HYPERVISOR_VM_WITH_NO_DISK = 4739;
    public static final int EC_HYPERVISOR_VM_RETRIEVAL_FAILURE = 4748;
    /**
     * The texts for 4766 to 4768 are declared together at the end of this block, apart from their
     * codes.
     */
    public static final int EC_HYPERVISOR_SNAPSHOTARGS_MISSING = 4766;
    public static final int EC_HYPERVISOR_SNAPSHOTARGS_INCONSISTENT = 4767;
    public static final int EC_HYPERVISOR_SNAPSHOTARGS_INCORRECT = 4768;
    /**
     * 4771, 4772, 4775 and 4776 cover adding and removing an IOTAP subscription, each split into
     * invalid request and failure.
     */
    public static final int EC_HYPERVISOR_IOTAP_SUBSCRIPTION_FAILED = 4771;
    public static final int EC_HYPERVISOR_IOTAP_INVALID_REQ = 4772;
    public static final int EC_HYPERVISOR_VM_HOST_RETRIEVAL_FAILED = 4773;
    public static final int EC_HYPERVISOR_VM_SERVER_SERVICE_INTERACTION_OR_OPERATION_FAILED = 4774;
    public static final int EC_HYPERVISOR_IOTAP_REMOVE_SUBSCRIPTION_INVALID_REQ = 4775;
    public static final int EC_HYPERVISOR_IOTAP_REMOVE_SUBSCRIPTION_FAILED = 4776;
    /**
     * 4777 and 4782 are opposites about the storage policy: not detached and not attached.
     */
    public static final int EC_HYPERVISOR_STORAGE_POLICY_NOT_DETACHED = 4777;
    public static final int EC_HYPERVISOR_VM_POWERSTATE_VALIDATION_FAILED = 4778;
    public static final int EC_HYPERVISOR_VM_HOST_VERSION_VALIDATION_FAILED = 4779;
    public static final int EC_HYPERVISOR_VAIO_VERSION_RETRIEVAL_PARSING_FAILED = 4780;
    public static final int EC_HYPERVISOR_VAIO_VERSION_VALIDATION_FAILED = 4781;
    /**
     * 4783 refuses work while another operation is in progress.
     */
    public static final int EC_HYPERVISOR_STORAGE_POLICY_NOT_ATTACHED = 4782;
    public static final int EC_HYPERVISOR_VAIO_ANOTHER_OPERATION_IN_PROGRESS = 4783;
    public static final int EC_HYPERVISOR_VM_ALREADY_REGISTERED_TO_SOME_GATEWAY = 4784;
    /**
     * These three texts pair with 4766, 4767 and 4768 by name. All of them name vm_identifier, so
     * renaming that option means editing all three.
     */
    public static final String EC_HYPERVISOR_SNAPSHOTARGS_MISSING_MSG = "The required vm_identifier keyword-value options for snapshot method argument are missing for the Hypervisor policy type.";
    public static final String EC_HYPERVISOR_SNAPSHOTARGS_INCONSISTENT_MSG = "Inconsistent vm_identifier value and nameuse value is specified for the Hypervisor policy type.";
    public static final String EC_HYPERVISOR_SNAPSHOTARGS_INCORRECT_MSG = "Unsupported keyword-value option is specified for the snapshot method arguments. The vm_identifier primary key is missing or has an incorrect value.";

    //================================
    //4900 - 4999 NBUICS specific error codes
    //================================
    public static final int EC_NBUICS_SERVICE_UNAVAILABLE = 4900;
    /**
     * The initializer starts on the line after the = sign; it is still a single literal.
     */
    public static final String EC_NBUICS_SERVICE_UNAVAILABLE_MSG =
            "The CyviRa UI Compatibility Service is not running.";

    //================================
    //key generation error code range 9350 - 9399
    //================================
    /**
     * Generic code for invalid request.
     */
    public static final int EC_APIKEY_INVALID = 9350;
    /**
     * Generic error code for unsuccessful api key generation.
     */
    public static final int EC_APIKEY_GENERATE_ERROR = 9351;
    /**
     * NBAC unknown exception
     */
    public static final int EC_APIKEY_UNEXPECTED_ERROR = 9352;
    /**
     * API Key already exists for the user
     */
    public static final int EC_APIKEY_ALREADY_EXISTS = 9353;
    /**
     * no key found for supplied order id
     */
    public static final int EC_APIKEY_DOES_NOT_EXIST = 9354;
    /**
     * API Key already expired
     */
    public static final int EC_APIKEY_EXPIRED = 9355;
    /**
     * NBAC Authentication Tag mismatch
     */
    public static final int EC_APIKEY_TAG_MISMATCH = 9356;

    /**
     * API Key Expiry date can not be in the past or after max date
     */
    public static final int EC_APIKEY_EXPIRYDATE_EXCEED_MAXDATE_ERROR = 9357;

    /**
     * saml auth data file not created
     */
    public static final int EC_APIKEY_SAML_AUTH_DATA_NOT_EXIST = 9358;

    //================================#
    // 7400-7499 NBSL
    //================================#

    // Storage Server ( 7AX00 - 7A099)
    public static final int EC_STORAGE_API_STORAGE_SERVER_ENTITY_EXIST = 7400;
    /**
     * The storage API codes run from 7400 to 7438. The storage server codes 7400 to 7406 cover
     * exists, create, get, update, delete, remove and invalid fields.
     */
    public static final int EC_STORAGE_API_STORAGE_SERVER_CREATION_FAILURE = 7401;
    public static final int EC_STORAGE_API_STORAGE_SERVER_GET_FAILED = 7402;
    public static final int EC_STORAGE_API_STORAGE_SERVER_UPDATE_FAILED = 7403;
    public static final int EC_STORAGE_API_STORAGE_SERVER_DELETE_FAILED = 7404;
    public static final int EC_STORAGE_API_STORAGE_SERVER_REMOVE_FAILURE = 7405;
    public static final int EC_STORAGE_API_STORAGE_SERVER_INVALID_FIELDS = 7406;
    // Storage Server Disk Pool (7A000)
    public static final int EC_STORAGE_API_DISK_POOL_ENTITY_EXISTS = 7407;
    /**
     * Creating a disk pool is 7422, declared away from the disk pool codes 7407 to 7410.
     */
    public static final int EC_STORAGE_API_DISK_POOL_GET_FAILED = 7408;
    public static final int EC_STORAGE_API_DISK_POOL_UPDATE_FAILED = 7409;
    public static final int EC_STORAGE_API_DISK_POOL_DELETE_FAILED = 7410;
    // Storage Unit ( 7BX00 - 7B099)
    public static final int EC_STORAGE_API_STORAGE_UNIT_ENTITY_EXISTS = 7411;
    /**
     * The storage unit codes 7411 to 7415 follow the same order as the storage server codes.
     */
    public static final int EC_STORAGE_API_STORAGE_UNIT_CREATION_FAILED = 7412;
    public static final int EC_STORAGE_API_STORAGE_UNIT_GET_FAILED = 7413;
    public static final int EC_STORAGE_API_STORAGE_UNIT_UPDATE_FAILED = 7414;
    public static final int EC_STORAGE_API_STORAGE_UNIT_DELETE_FAILED = 7415;

    /**
     * 7416 to 7426 mix a method that is not implemented, a feature toggle, replication targets and
     * disk volumes.
     */
    public static final int EC_STORAGE_API_METHOD_UNIMPLEMENTED = 7416;
    public static final int EC_STORAGE_API_FEATURE_TOGGLE_ENABLED = 7417;
    /**
     * The replication codes 7418 to 7420 cover target credentials, adding a target, and a relation
     * that already exists.
     */
    public static final int EC_STORAGE_API_INVALID_CREDENTIAL_FOR_TARGET_STS = 7418;
    public static final int EC_STORAGE_API_FAILURE_ADD_REP_TARGET_TO_STS = 7419;
    public static final int EC_STORAGE_API_REPLICATION_RELATION_EXISTS = 7420;
    public static final int EC_STORAGE_API_STORAGE_SERVER_GET_CONFIGURATION_FAILED = 7421;
    public static final int EC_STORAGE_API_DISK_POOL_CREATION_FAILED = 7422;

    /**
     * Disk volume codes are split up: create 7423, get 7424, update 7435.
     */
    public static final int EC_STORAGE_API_DISK_VOLUME_CREATION_FAILED = 7423;
    public static final int EC_STORAGE_API_DISK_VOLUME_GET_FAILED = 7424;
    public static final int EC_STORAGE_API_STORAGE_SERVER_GET_REP_TAR_FAILED = 7425;
    public static final int EC_STORAGE_API_STORAGE_SERVER_GET_REP_REL_FAILED = 7426;

    /**
     * The universal share codes 7427 to 7431 parallel 4041 to 4045 in the MSDP-X block.
     */
    public static final int EC_STORAGE_API_UNIVERSAL_SHARE_CREATE_FAILED = 7427;
    public static final int EC_STORAGE_API_UNIVERSAL_SHARE_UPDATE_FAILED = 7428;
    public static final int EC_STORAGE_API_UNIVERSAL_SHARE_GET_FAILED = 7429;
    public static final int EC_STORAGE_API_UNIVERSAL_SHARE_DELETE_FAILED = 7430;
    public static final int EC_STORAGE_API_UNIVERSAL_SHARE_GETALL_FAILED = 7431;

    /**
     * 7432 to 7434 cover creating, deleting and fetching replication targets on disk volumes.
     */
    public static final int EC_STORAGE_API_DISK_VOLUME_REP_TAR_CREATE_FAILED = 7432;
    public static final int EC_STORAGE_API_DISK_VOLUME_REP_TAR_DELETE_FAILED = 7433;
    public static final int EC_STORAGE_API_DISK_VOLUME_REP_TAR_GET_FAILED = 7434;
    public static final int EC_STORAGE_API_DISK_VOLUME_UPDATE_FAILED = 7435;
    /**
     * 7436 and 7437 cover getting and creating cloud buckets.
     */
    public static final int EC_STORAGE_API_CLOUD_BUKCET_GET_FAILED = 7436;
    public static final int EC_STORAGE_API_CLOUD_BUKCET_CREATE_FAILED = 7437;


    // Message for EC_STORAGE_API_DUPLICATION_VALIDATION_NBSL_FAILED
    public static final String EC_STORAGE_API_DUPLICATION_VALIDATION_NBSL_FAILED_MSG = "Storage Unit validation failed.";
    // 7Cxxx Storage Service
    public static final int EC_STORAGE_API_DUPLICATION_VALIDATION_NBSL_FAILED = 7438;

    //================================
    //STS error code range 2060001 - 2060100
    //================================
    public static final int EC_STS_EINVAL = 2060001;
    /**
     * The STS codes are seven digits, far above the other bands. Only 2060001, 2060006 and 2060018
     * are declared.
     */
    public static final String EC_STS_EINVAL_MSG = "Incompatible cloud version specified, this request can not be processed";
    public static final int EC_STS_EFNOTFOUND = 2060018;
    /**
     * Declared out of order: 2060006 comes after 2060018.
     */
    public static final int EC_STS_EEXIST = 2060006;
    public static final String EC_STS_EEXIST_MSG = "Caught unknown exception";

    // ================================
    //EMM error code
    // ================================
    public static final int EMM_ERROR_UNKNOWN = 4000003;
    /**
     * The EMM codes use the EMM_ERROR_ prefix instead of EC_, so a search for EC_ misses them. All
     * are seven-digit values.
     */
    public static final int EMM_ERROR_DECRYPTFAIL = 4005014;
    public static final int EMM_ERROR_SQL_INVALID_STRING_OR_BUFFER_LENGTH = 2007107;
    public static final int EMM_ERROR_CREDENTIALS_NOT_EXIST = 2000048;
    public static final int EMM_ERROR_MACHINE_NOT_EXIST = 2000000;
    public static final int EMM_ERROR_FILER_NOT_EXIST = 2000003;
    /**
     * The only EMM code with a text in this interface.
     */
    public static final String EMM_ERROR_FILER_NOT_EXIST_MSG = "This hostname does not exist";
    public static final int EMM_ERROR_SERVER_GROUP_NOT_EXIST = 2008004;
    
    // RRE Setting Errors
    public static final int EC_BLANK_DATABASE_NAME = 7450;
    /**
     * The RRE settings codes 7450 to 7474 fall inside the 7400 to 7499 band named earlier.
     */
    public static final int EC_BLANK_INSTANCE_NAME = 7451;
    public static final int EC_BLANK_CONSISTENCY_CHECK = 7452;
    public static final int EC_INVALID_CONSISTENCY_CHECK = 7453;
    public static final int EC_BLANK_MAX_TRANSFER_SIZE = 7454;
    public static final int EC_INVALID_MAX_TRANSFER_SIZE = 7455;
    public static final int EC_INVALID_RANGE_NUM_BUFFERS = 7456;
    public static final int EC_BLANK_RECOVERED_STATE = 7457;
    public static final int EC_INVALID_RECOVERED_STATE = 7458;
    public static final int EC_BLANK_TRACE_LEVEL = 7459;
    public static final int EC_INVALID_TRACE_LEVEL = 7460;
    /**
     * 7461 to 7466 cover transaction log options: one option, a point in time, and log marks
     * before or after.
     */
    public static final int EC_ONE_TRX_OPTION = 7461;
    public static final int EC_BLANK_TO_POINT_IN_TIME = 7462;
    public static final int EC_BLANK_TO_TRX_LOG_MARK = 7463;
    public static final int EC_BLANK_TO_TRX_LOG_MARK_BUT_AFTER = 7464;
    public static final int EC_BLANK_BEFORE_TRX_LOG_MARK = 7465;
    public static final int EC_BLANK_BEFORE_TRX_LOG_MARK_BUT_AFTER = 7466;
    public static final int EC_BLANK_STANDBY_PATH = 7467;
    public static final int EC_INVALID_STANDBY_PATH = 7468;
    public static final int EC_INVALID_TRX_LOG_RECOVERY_OPTIONS = 7469;
    /**
     * Declared out of order: 7473 and 7474 come before 7470 to 7472.
     */
    public static final int EC_INVALID_DB_CREDENTIALS = 7473;
    public static final int EC_FAILED_IMPERSONATION = 7474;
    /**
     * 7470 and 7471 separate a blank live mount path from an invalid one.
     */
    public static final int EC_BLANK_LIVEMOUNT_PATH = 7470;
    public static final int EC_INVALID_LIVEMOUNT_PATH = 7471;
    public static final int EC_INVALID_INPUT_RECOVERY_NOT_STARTED = 7472;

    // CyviRa Resiliency error codes
    public static final int EC_RESILIENCY_FAILED_TO_CONNECT = 6050; // internal server error
    /**
     * The resiliency codes run from 6050 to 6059. 6054 is not declared.
     */
    public static final int EC_RESILIENCY_INVALID_RESILIENCY_SERVER_API_ACCESS_KEY = 6051; // not authorized
    public static final int EC_RESILIENCY_INVALID_CYVIRA_API_KEY = 6052; // unauthorized
    public static final int EC_RESILIENCY_INTERNAL_SERVER_ERROR = 6053; // internal server error
    /**
     * 6055 to 6057 cover adding the program, adding a web service endpoint and saving credentials.
     */
    public static final int EC_RESILIENCY_ADD_CYVIRA_FAILED = 6055;
    public static final int EC_RESILIENCY_ADD_WS_ENDPOINT_FAILED = 6056;
    public static final int EC_RESILIENCY_SAVE_CREDENTIALS_FAILED = 6057;
    /**
     * 6058 refuses an older version. 6059 reports an ECA certificate that is not trusted.
     */
    public static final int EC_RESILIENCY_OLDER_VERSION = 6058;
    public static final int EC_RESILIENCY_ECA_CERT_UNTRUSTED = 6059;


    // IDP related codes
    public static final int EC_IDP_GET_ALL_FAILED = 7800;
    /**
     * The IdP codes 7800 to 7815 run with no gap.
     */
    public static final int EC_IDP_GET_IDP_FAILED = 7801;
    public static final int EC_IDP_CONFIG_FAILED = 7802;
    public static final int EC_IDP_CONFIG_VALIDATION_FAILED = 7803;
    public static final int EC_IDP_UNCONFIG_FAILED = 7804;
    public static final int EC_IDP_UPDATE_FAILED = 7805;
    public static final int EC_IDP_CONFIG_ALREADY_EXISTS = 7806;
    public static final int EC_IDP_CONFIG_DOES_NOT_EXISTS = 7807;
    public static final int EC_IDP_ID_NULL_OR_EMPTY = 7808;
    public static final int EC_IDP_ID_INVALID = 7809;
    public static final int EC_IDP_GET_SP_METADATA_FAILED = 7810;
    /**
     * 7811 and 7812 together require exactly one enabled IdP: more than one is an error, and so is
     * none.
     */
    public static final int EC_IDP_MORE_THAN_ONE_ENABLED_IDP = 7811;
    public static final int EC_IDP_NO_ENABLED_IDP = 7812;
    public static final int EC_IDP_ENABLE_METADATA_FIELD_NOT_FOUND = 7813;
    public static final int EC_IDP_FILE_FORMAT_INVALID = 7814;
    public static final int EC_IDP_REDIRECT_TO_IDP_FAILED = 7815;


    // Hold service error codes
    public static final int EC_HS_BASEERROR = 1400;
    /**
     * 1400 is both the base marker and the internal-error code, so a code equal to EC_HS_BASEERROR
     * is an internal error.
     */
    public static final int EC_HS_INTERNAL_ERROR = 1400;
    public static final int EC_HS_INVALID_ARGS = 1401;
    public static final int EC_HS_INVALID_HOLD = 1402;
    public static final int EC_HS_INVALID_BACKUPID = 1403;
    public static final int EC_HS_INVALID_COPYNO = 1404;
    public static final int EC_HS_INVALID_NO_IMAGES = 1405;
    public static final int EC_HS_INVALID_HOLD_TYPE = 1406;
    public static final int EC_HS_INVALID_HOLD_STATE = 1407;
    /**
     * 1408 and 1409 separate a general database error from a failed connection to the database.
     */
    public static final int EC_HS_DB_ERROR = 1408;
    public static final int EC_HS_DB_CONNECTION_ERROR = 1409;
    public static final int EC_HS_NO_DATA_FOUND = 1410;
    public static final int EC_HS_CAT_ERROR = 1411;
    public static final int EC_HS_HOLD_BUSY_ERROR = 1412;
    public static final int EC_HS_HOLD_NOT_FOUND_ERROR = 1413;
    /**
     * 1414 and 1415 are duplicate checks, one for holds and one for images.
     */
    public static final int EC_HS_HOLD_DUPLICATE_ERROR = 1414;
    public static final int EC_HS_IMAGE_DUPLICATE_ERROR = 1415;
    public static final int EC_HS_IMAGE_PARTIAL_FAIL_ERROR = 1416;
    public static final int EC_HS_UNHOLD_IMAGE_PARTIAL_FAIL_ERROR = 1417;
    public static final int EC_HS_IMAGE_NOT_FOUND_ERROR = 1418;
    public static final int EC_HS_IMAGE_COPY_PARTIAL_FAIL_ERROR = 1419;
    /**
     * An expire request on an image copy that is on hold is refused.
     */
    public static final int EC_HS_CANNOT_EXPIRE_HELD_IMAGE_COPY = 1420;
    /**
     * Written in upper case, unlike most texts in this interface.
     */
    public static final String EC_HS_CANNOT_EXPIRE_HELD_IMAGE_COPY_MSG = "CANNOT EXPIRE ON HOLD IMAGE COPY";
    public static final int EC_HS_HOLD_STATE_ACTIVE_ERROR = 1421;
    public static final int EC_HS_CANNOT_DEASSIGN_HELD_MEDIA = 1422;
    public static final int EC_HS_IMAGE_COPY_HOLD_STATUS_ERROR = 1423;
    public static final int EC_HS_LEGAL_HOLD_NOT_FOUND_ERROR = 1424;
    public static final int EC_HS_LOCAL_HOLD_NOT_FOUND_ERROR = 1425;
    public static final int EC_HS_HOLD_STATE_RETIRED_ERROR = 1426;
    /**
     * Uses a CATALOG_ name but sits inside the hold range, sharing its value with EC_HS_LASTERROR.
     */
    public static final int EC_CATALOG_DEPENDENT_IMAGES_NOT_FOUND = 1427;
    public static final String EC_CATALOG_DEPENDENT_IMAGES_NOT_FOUND_MSG = "NO DEPENDENT IMAGES FOUND";

    /**
     * The inclusive end of the hold range. EC_HS_BASEERROR <= c <= EC_HS_LASTERROR covers 1400 to
     * 1427, which is 28 codes, and includes EC_CATALOG_DEPENDENT_IMAGES_NOT_FOUND.
     */
    public static final int EC_HS_LASTERROR = 1427;
}
