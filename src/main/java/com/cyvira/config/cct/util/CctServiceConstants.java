/*
 * Holds the string keys, messages, status codes and limits shared by the CCT request builders and
 * validators, as static constants on a class that cannot be instantiated.
 */
package com.cyvira.config.cct.util;

public class CctServiceConstants {
    /**
     * Compared against the upper-cased OS version with contains, so it must stay upper case.
     */
    public static final String LINUX = "LINUX";
    /**
     * Paging defaults are stored as strings, not numbers.
     */
    public static final String DEFAULT_PAGE_LIMIT = "10";
    public static final String DEFAULT_PAGE_OFFSET = "0";
    public static final String INCLUDE = "include";
    public static final String HOSTS = "HOSTS";
    public static final String CDP_GATEWAY = "CDP-GATEWAY";
    public static final String BASE = "MANAGE";
    public static final String OPERATIONS = "OPERATIONS";
    public static final String ADD = "ADD";
    public static final String VIEW = "VIEW";
    public static final String DELETE = "DELETE";
    /**
     * Minimum CyviRa version passed to VersionComparator.isSupported.
     */
    public static final String CCT_CONFIG_SUPPORTED_VERSION = "9.0";

    /**
     * JSON keys for the start, stop and get-details payloads; changing a value changes the JSON
     * the host receives.
     */
    public static final String HOST_UUID = "cctHostUUID";
    public static final String LOW_WATER_MARK = "lowWatermark";
    public static final String HIGH_WATER_MARK = "highWatermark";
    public static final String STAGING_SIZE_IN_MB = "stagingSizeInMB";
    public static final String STORAGE_DIRECTORY = "stagingDirectory";
    public static final String START_CCT_SERVICE_INFO = "startCCTserviceInfo";
    public static final String STOP_CCT_SERVICE_INFO = "stopCCTserviceInfo";
    public static final String STOP_IOTAP_VM_INFO = "nbcctdStopIOTAPvmInfo";
    public static final String GET_CCT_CONFIG_DETAILS = "getCCTConfigDetailsInfo";
    public static final String CCT_HOST_NAME = "cctHostName";
    public static final String NBU_MASTER = "nbuMaster";

    /**
     * JSON keys for the VM subscribe payload; of these, only VMUUID is also used by unsubscribe.
     */
    public static final String VMUUID = "vmUUID";
    public static final String VMSERVER = "vmServer";
    public static final String VMHOSTNAME = "vmHostName";
    public static final String VMNAME = "vmName";
    public static final String OSPLATFORM = "osPlatform";
    public static final String VMHOSTIP = "vmHostIP";
    public static final String VMSYNCREQTYPE = "syncReqType";
    public static final String NBUCLIENTIP = "nbuClientIP";
    public static final String POLICY_NAME = "policyName";
    
    public static final String STAGE_HIGH_WATER_MARK = "stageHighWatermark";
    public static final String STAGE_LOW_WATER_MARK = "stageLowWatermark";
    public static final String TOTAL_STAGING_SIZE = "totalStagingSize";
    public static final String AVAILABLE_STAGING_SIZE = "availableStaging";
    public static final String NBCCT_STATUS = "nbcctdStatus";
    public static final String AUDIT_REASON = "auditReason";
    /**
     * Fixed auditReason text sent with every stop request.
     */
    public static final String TRIGGERED_BY_USER = "Triggered by user manually";
    public static final String VM_CCT_MGMT_RESPONSE = "VM-CCT-MGMT-Response";
    /**
     * Key for the start payload's TLS flag, which the builder always sets to false.
     */
    public static final String IS_TLS_ENABLED = "isTlsEnabled";
    public static final String IS_CCT_GATEWAY_CONFIG_ON_MSDP_MACHINE = "isCctGatewayConfigOnMsdpHost";
    public static final String CDP_GATEWAY_MEMORY_POOLSIZE_PERCENTAGE = "cdpGatewayMemoryPoolSizePercentage";

    /**
     * Status codes that validateCctOperationResult maps to precheck exceptions; other non-zero
     * codes become communication errors there.
     */
    public static final int STAGING_DIRECTORY_NOT_FOUND = 2356;
    public static final int CDP_HOST_MEMORY_VALIDATION_FAILED = 2379;
    public static final int CDP_HOST_POOLSIZE_VALIDATION_FAILED = 2380;
    public static final int CDP_HOST_STAGING_SIZE_VALIDATION_FAILED = 2382;
    /**
     * Default pool-size percentages distinguished only by their names: 50 for the WITHOUT_MSDP
     * case, 20 for WITH_MSDP.
     */
    public static final int DEFAULT_CDP_POOLSIZE_PERCENTAGE_WITHOUT_MSDP = 50;
    public static final int DEFAULT_CDP_POOLSIZE_PERCENTAGE_WITH_MSDP = 20;

    public static final String DELETE_IN_PROGRESS = "DELETE_IN_PROGRESS";

    /**
     * Inclusive maximum storage path length checked by validate, also reported in its error
     * message.
     */
    public static final int CDP_USER_INPUT_TEXT_MAXLIMIT = 256;

    /**
     * Private so the class serves only as a constant holder.
     */
    private CctServiceConstants() {
        // Util class
    }
}
