/*
 * Holds the URL paths, attribute key strings, tag pairs, prefixes and fixed collections shared by
 * the policy code. The only constructor is private and the class is final, so it is never
 * instantiated or subclassed. Both collections are wrapped as unmodifiable, so callers can read
 * them but any add or remove throws UnsupportedOperationException.
 */
package com.cyvira.config.policies;

import com.cyvira.nbenums.domain.enums.PolicyType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**************************************************************************
 * @Class : PoliciesConstants
 * @Description: Constants used by the policies code
 **************************************************************************/
public final class PoliciesConstants
{
    //DONOT allow instantiation
    private PoliciesConstants() {};

    /**
     * A path of its own, not a sub-path of CONFIG_POLICIES_BASE_URL.
     */
    public static final String  UNIQUE_CLIENTS_URL = "/config/unique-policy-clients";

    public static final String  CONFIG_POLICIES_BASE_URL    = "/config/policies";
    /**
     * Relative paths beginning with a slash; joined to the base they give, for example,
     * "/config/policies/{existingPolicy}/copy", where {existingPolicy} is a path-variable
     * placeholder.
     */
    public static final String  COPY_POLICY_URL             = "/{existingPolicy}/copy";
    public static final String  VALIDATE_SNAPSHOT_URL       = "/validate-snapshot-configuration";

    public static final String POLICY_ATTRIBUTES_KEY = "policyAttributes";
    public static final String POLICY_NAME_KEY = "policyName";
    public static final String POLICY_TYPE_KEY = "policyType";
    public static final String DATA_CLASSIFICATION_KEY = "dataClassification";
    public static final String STORAGE_KEY = "storage";
    public static final String VOLUME_POOL_KEY = "volumePool";
    public static final String MEDIA_OWNER_KEY = "mediaOwner";
    public static final String CHECKPOINT_INTERVAL_KEY = "checkpointIntervalMinutes";
    public static final String JOB_LIMIT_KEY = "jobLimit";
    public static final String PRIORITY_KEY = "priority";
    public static final String ACTIVE_KEY = "active";
    public static final String EFFECTIVE_DATE_KEY = "effectiveDateUTC";

    public static final String CLIENT_COMPRESS_KEY       = "clientCompress";
    public static final String BLOCK_INCREMENTAL_KEY     = "blockIncremental";
    public static final String FOLLOW_NFS_MOUNTS_KEY     = "followNFSMounts";
    public static final String CLIENT_ENCRYPT_KEY        = "clientEncrypt";
    public static final String CROSS_MOUNT_POINTS_KEY    = "crossMountPoints";
    /**
     * Two distinct key strings exist for individual file restore, so a value stored under one of
     * them is not found by a lookup under the other.
     */
    public static final String INDIVIDUAL_FILE_RESTORE_DBM_KEY      = "i_f_r_f_r";
    public static final String INDIVIDUAL_FILE_RESTORE_WEBSERVICE_KEY = "individualFileRestore";
    public static final String TRUE_IMAGE_RESTORE_INFO_KEY         = "collectTrueImageRestoreInfo";
    public static final String BARE_METAL_RESTORE_INFO_KEY         = "collectBareMetalRestoreInfo";
    public static final String DISABLE_CLIENT_DEDUPLICATION_KEY = "disableClientSideDeduplication";
    public static final String GRANULAR_RECOVERY_KEY = "granularRecovery";
    public static final String SNAPSHOT_BACKUP_KEY       = "snapshotBackup";
    public static final String RETAIN_SNAPSHOT_KEY       = "retainSnapshot";
    public static final String ALTERNATE_CLIENT_HOST_KEY = "alternateClientHostname";
    public static final String DATA_MOVER_KEY            = "dataMoverMachine";
    public static final String BACKUP_HOST_KEY           = "backupHost";
    public static final String SNAPSHOT_METHOD_KEY       = "snapshotMethod";
    public static final String KEYWORD_KEY               = "keyword";
    public static final String EXCHANGE_SERVER_LIST_KEY  = "exchangeServerList";
    public static final String USE_ACCELERATOR_KEY       = "useAccelerator";
    public static final String OPTIMIZED_BACKUP_KEY      = "optimizedBackup";
    public static final String USE_MULTIPLE_DATA_STREAMS_KEY = "useMultipleDataStreams";
    
    /**
     * Declared as a boxed Integer; unboxing it gives -1, and equality with another Integer goes
     * through equals.
     */
    public static final Integer  ATTRIBUTE_DISABLED_INT_DEFAULT_VALUE   = -1;
    public static final String EXCHANGE_DB_BACKUP_SRC_KEY = "exchangeDatabaseBackupSource";
    public static final String USE_REPLICATION_DIRECTOR = "useReplicationDirector";
    public static final String AUTO_MANAGED_KEY = "autoManagedType";
    public static final String DYNAMIC_MULTI_STREAMING_KEY = "dynamicMultiStreaming";
    public static final String USE_BACKUP_HOST_POOL_KEY = "useBackupHostPool";
    public static final String OFF_HOST_BACKUP_KEY = "offhostBackup";
    public static final String STORAGE_IS_SLP_KEY = "storageIsSLP";
    public static final String BACKUP_HOST_POOL_KEY = "backupHostPool";

    /**
     * Holds exactly one entry, SQL_SERVER, so a membership check is true for that policy type
     * only.
     */
    public static final Collection<PolicyType>  CLIENT_ENCODING_POLICY_TYPES =
        Collections.unmodifiableCollection(Arrays.asList(PolicyType.SQL_SERVER));
    
    /**
     * Each start tag has a matching end tag below, so a value is written between its pair, for
     * example "<array>" value "</array>".
     */
    public static final String ARRAY_START_TAG         = "<array>";
    public static final String ARRAY_END_TAG           = "</array>";
    public static final String NAS_HEAD_START_TAG      = "<nas_head>";
    public static final String NAS_HEAD_END_TAG        = "</nas_head>";
    public static final String NAS_SHARE_START_TAG     = "<nas_share>";
    public static final String NAS_SHARE_END_TAG       = "</nas_share>";
    
    // K8s related constants
    public static final String K8S_CLIENT_OS = "Kubernetes";
    /**
     * OS and hardware use the same string, so a check against either one matches the same client.
     */
    public static final String K8S_CLIENT_HARDWARE = "Kubernetes";
    /**
     * A prefix followed directly by the filter text, with no separator added.
     */
    public static final String K8S_BACKUP_SELECTION_PREFIX = "kubernetes:/?filter=";
    
    //Vmware related constants
    public static final String VMWARE_SELECTION_INTELLIGENT_QUERY_PREFIX = "vmware:/?filter=";
    
    // Deployment constants
    public static final String DEPLOYMENT_DEFAULT_INSTALL_SCHEDULE = "Default_Install_Schedule";
    /**
     * The list order is install, stage, precheck, which differs from the order of these
     * declarations.
     */
    public static final String DEPLOYMENT_DEFAULT_PRECHECK_SCHEDULE = "Default_Precheck_Schedule";
    public static final String DEPLOYMENT_DEFAULT_STAGE_SCHEDULE = "Default_Stage_Schedule";
    public static final Collection<String> DEFAULT_DEPLOYMENT_SCHEDULES =    
          Collections.unmodifiableCollection(
               Arrays.asList(DEPLOYMENT_DEFAULT_INSTALL_SCHEDULE, 
                     DEPLOYMENT_DEFAULT_STAGE_SCHEDULE, 
                     DEPLOYMENT_DEFAULT_PRECHECK_SCHEDULE));  
   
   // Virtual machine backup snapshot argument constants
   public static final String  COMMA                                = ",";
   /**
    * Equal to VIRTUAL_MACHINE_BACKUP_VAL_1 + COMMA + OVERRIDE_VIRTUAL_MACHINE_BACKUP but written
    * as a literal, so a change to either part does not change this string.
    */
   public static final String  BACKLEVEL_SUPPORT_SNAPARGS           = "Virtual_machine_backup=1,Override_Virtual_machine_bkp=2";
   public static final String  VIRTUAL_MACHINE_BACKUP_VAL_1         = "Virtual_machine_backup=1";
   /**
    * The two VIRTUAL_MACHINE_BACKUP values differ only in the number after the equals sign.
    */
   public static final String  VIRTUAL_MACHINE_BACKUP_VAL_2         = "Virtual_machine_backup=2";
   public static final String  OVERRIDE_VIRTUAL_MACHINE_BACKUP      = "Override_Virtual_machine_bkp=2";     
}
