/*
 * Converts REST policy and schedule DTOs into the versioned CORBA policy structures, and maps
 * snapshot parameter keywords to message alias keys. convertCorbaPolicyAttributesInfo writes a new
 * attributes object into a caller-supplied PolicyInfo, overwriting preset defaults only where the
 * DTO has a non-null (or, for strings, non-empty) value. convertCorbaScheduleInfo and
 * createDummyCorbaScheduleInfo build one ScheduleInfo per input element, with copies from
 * getCopies or getDummyCopy and calendar and window arrays filled in.
 * getSnapshotParamPromptMessageKey picks a keyword, optionally swaps it by snapshot method, and
 * resolves it through one switch that throws InconsistentDataException on unknown input. All
 * methods are static and keep no mutable state; only constants and the logger are shared.
 */
package com.cyvira.webui.policies.helper;

import Symantec.NetBackup.SL.PolicyMgmt.CopyInfo;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.ScheduleInfo;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0.CalendarSchedule;
import Symantec.NetBackup.SL.PolicyMgmt.NBU_9_1_0.PolicyAttributes;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyInfo;
import Symantec.NetBackup.SL.PolicyMgmt.SchedWindowInfo;
import Symantec.NetBackup.SL.PolicyMgmt.SecondarySnapshotMethod;

import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.webui.policies.dto.ScheduleAcceleratorDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import org.apache.commons.lang.BooleanUtils;
import org.omg.TimeBase.IntervalT;

/**
 * A static helper that contains Method to convert REST API Dto to the legacy CORBA data structures
 */

public class PolicyConverter {

    /**
     * Used only by the default branch of getPromptMessageKeyFromKeyword, to log the key that had
     * no alias.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyConverter.class);

    /**
     * StringTokenizer treats every character of this string as a separator, so adding characters
     * here adds separators rather than forming a multi-character delimiter.
     */
    public final static String DELIMITER = ",";

    /**
     * Snapshot parameter keywords. Most appear as case labels in getPromptMessageKeyFromKeyword,
     * so each must stay a compile-time constant with a value distinct from every other label; a
     * duplicate value would stop the switch from compiling.
     */
    final static String KEY_ASYNC_RESYNC = "async_resync";
    final static String KEY_CACHE = "cache";
    final static String KEY_CP_HOST = "snapshot_host";
    final static String KEY_KEEP_FI = "keep_fi";                       // Fileindex retention flag
    final static String KEY_MAX_SNAPSHOTS = "max_snapshots";           // Max SnapShots
    final static String KEY_MAX_SNAPSHOTS_OST = "max_snapshots_ost";   // Max SnapShots
    final static String KEY_RECEIVE_TIMEOUT = "receive_timeout";       // Receive Timeout
    final static String KEY_SEND_TIMEOUT = "send_timeout";             // Send Timeout
    final static String KEY_SYNC_AT_START = "sync_at_start";           // Sync Snapshot before replicating
    final static String KEY_VSS_PROV_TYPE = "prov_type";               // VSS Backup Provider
    final static String KEY_VSS_VMMONO_ATTR = "vmmono";                // VMMONO flag for VSS backups
    final static String KEY_VSS_FILE_OPTIMIZATION = "file_system_optimization";
    final static String KEY_VSS_CHANGE_ACTIVATION = "change_activation";
    final static String KEY_VSS_SNAP_ATTR = "snap_attr";
    final static String KEY_VSS_SNAP_ATTR_OST = "snap_attr_ost";
    final static String KEY_VMACHINE_MOUNT_POINT = "mntpt";
    final static String KEY_VMACHINE_BACKUP_TYPE = "Virtual_machine_backup";
    final static String KEY_VMACHINE_SNAP_TYPE = "snapact";
    final static String KEY_HYPERV_BACKUP_TYPE = "Virtual_machine_hyperv_backup";
    final static String KEY_VM_BACKUP_CLIENT_NAME = "nameuse";
    final static String KEY_VMACHINE_TRANSFER_TYPE = "trantype";
    final static String KEY_SERVER_LIST = "serverlist";
    final static String KEY_VMACHINE_VMDK_TYPE = "vmdktype";
    final static String HYPERV_METHOD = "Hyper-V";
    final static String KEY_VM_IDENTIFIER = "vm_identifier";
    final static String KEY_ALLOW_OFFLINE_BACKUP = "allow_offline_backup";
    final static String KEY_CSV_TIMEOUT = "csv_timeout";
    final static String KEY_PROV_ID = "prov_id";
    final static String KEY_SYNC_WAIT = "sync_wait";                                     // Wait for mirror split
    final static String KEY_NUM_SYNC_VOLS = "num_sync_vols";                             // Maximum Volumes Resync
    final static String KEY_IOSIZE = "iosize";                                           // Resync Region Size
    final static String KEY_SLOW = "slow";                                               // Resync Delay
    final static String KEY_DG_SPLIT_RETRY_TIMES = "dg_split_retry_times";               // Number of time Split Retry
    final static String KEY_DG_SPLIT_RETRY_WAIT_PERIOD = "dg_split_retry_wait_period";   // Split Retry wait Period
    final static String KEY_FLASHCOPY_WAIT = "flashcopy_wait";                           // Wait for flashcopy operation
    final static String KEY_REPOSITORY_DRIVE_CAPACITY = "repository_drive_capacity";     // Drive capacity base
    final static String KEY_CDPR_SERVER = "cdpr_server";            // CDP Recovery Host
    final static String KEY_DISABLE_QUIESCE = "disable_quiesce";    // Disable Quiesce

    final static String KEY_SNAPSHOT_RESOURCE_SPEC = "snapshot_resource_spec";           // Snapshot Resource Spec
    final static String KEY_SAVEDEV_POOL = "savedev_pool";                               // Savedev Pool
    final static String KEY_TIMEOUT = "timeout";                                         // Snapshot CleanUp Login Timeout
    final static String KEY_EXCLUDE_SWAP = "exclude_swap";                               // Snapshot Exclude Swap Disk
    final static String KEY_DRIVE_SELECTION = "drive_selection";                         // Drive Selection
    final static String KEY_SNAPSHOT_CONSISTENCY_LEVEL = "hv_snapshot_consistency_level"; // Snapshot Consistency Level
    final static String KEY_POST_EVENTS = "post_events";                                 // Post events for Guest
    final static String KEY_ENABLE_VCLOUD = "enable_vCloud";                             // Enable vCloud
    final static String KEY_IGNORE_DISKLESS_VMS = "skipnodisk";                          // Ignore Diskless VMs
    final static String KEY_ENABLE_MULTIPLE_ORGANIZATIONS = "multi_org";                 // Enable multiple organizations
    /**
     * Public like the other public constants, so code outside this class can refer to it; it is
     * also a case label and must remain unique among them.
     */
    public final static String KEY_SNAP_TYPE = "snap_type";                               // Snapshot Type
    final static String KEY_APPLICATION_CONSISTENT_SNAPSHOT = "application_consistent_snapshot"; // Application Consistent
    final static String KEY_APPLICATION_CONSISTENT = "application_consistent";             // Application Consistent
    final static String KEY_IGNORE_IR_VMS = "ignore_irvm";                            // Ignore Instant Recovery vms
    final static String KEY_MASK_DEVICE = "mask_device";                              // Mask unused devices
    final static String KEY_SNAPSHOT_RETRY = "rLim";                   // Number of retries while creating Snapshot
    final static String KEY_SNAPSHOT_TIMEOUT = "rTO";                  // Retries timeout while creating snapshot
    final static String KEY_SNAPSHOT_CREATION = "rHz";                 // Snapshot Creation Retry
    final static String KEY_SNAPSHOT_CLEANUP_LOGIN_RETRY_COUNT = "cleanupLoginLim"; // Cleanup retry count
    final static String KEY_SNAPSHOT_CLEANUP_LOGIN_RETRY_INTERVAL = "cleanupLoginTO"; // Cleanup retry interval
    final static String KEY_TAGS_UNSET = "tags_unset";
    final static String KEY_VMDK_BACKUP_CUSTOM_ATTRIBUTE = "vmdk_ca";
    final static String KEY_VMDK_LIST = "vmdk_list";
    final static String KEY_CONTINUE_DISCOVERY = "continue_discovery";
    final static String KEY_ENABLE_QUIESCE_FAILOVER = "enable_quiesce_failover" ;
    final static String KEY_VMDK_COMPRESSION = "vmdk_compression";

    /**
     * Snapshot-action values rather than keywords. They are switch labels too, so
     * getPromptMessageKeyFromKeyword resolves these exact strings, spaces and punctuation
     * included, to their alias keys.
     */
    final static String VALUE_VMWARE_SNAPACT_CONTINUE  = "Continue Backup";
    final static String VALUE_VMWARE_SNAPACT_ABORT_ANY_SNAP = "Abort if any snapshot(s) exist";
    final static String VALUE_VMWARE_SNAPACT_REMOVE_NBU_SNAP = "Remove NetBackup snapshot(s) and continue backup";
    final static String VALUE_VMWARE_SNAPACT_ABORT_NBU_SNAP =  "Abort if NetBackup snapshot(s) exist";



    /**
     * Alias keys that getPromptMessageKeyFromKeyword returns in place of the keywords above. Two
     * keywords may share one alias, so these values need not be unique.
     */
    final static String KEY_FI_ALIAS_ASYNC_RESYNC = "JnBficK___AR";
    final static String KEY_FI_ALIAS_CACHE = "JnBficKCache";
    final static String KEY_FI_CP_HOST = "JnBficKCPHst";
    final static String KEY_FI_ALIAS_KEEP_FI = "JnBficK__KFI";
    /**
     * Public, unlike most aliases here; returned for the plain max_snapshots keyword when the
     * method-specific override in getSnapshotParamPromptMessageKey does not apply.
     */
    public  final static String KEY_FI_ALIAS_MAX_SNAPSHOTS_IR = "JnBficKMaxSS";
    final static String KEY_FI_ALIAS_MAXIMUM_SNAPSHOTS = "JnBfimAliMxS";
    final static String KEY_FI_ALIAS_RECEIVE_TIMEOUT = "JnBficK___RT";
    final static String KEY_FI_ALIAS_SEND_TIMEOUT = "JnBficK___ST";
    final static String KEY_FI_ALIAS_SYNC_AT_START = "JnBficK__SAS";
    final static String KEY_VSS_PROVIDER_TYPE = "JnBficK__VPT";
    final static String KEY_VSS_CHANGE_ATTR = "JnBficK__CHT";
    final static String KEY_ALIAS_ALLOWOFFLINE = "JnBficK__Alw";
    final static String KEY_ALIAS_CSVTIMEOUT = "JnBficK__CoT";
    final static String KEY_ALIAS_PROVID = "JnBficK__Pov";
    final static String KEY_VSS_FILE_OPTIMIZE = "JnBficK__FsO";
    final static String KEY_VSS_MONOLITHIC_EXPORT = "JnBficK__MnE";
    final static String KEY_VSS_SNAPSHOT_ATTR = "JnBficK__VSA";
    final static String KEY_VSS_SNAPSHOT_ATTR_OST = "JnBficK__VST";
    final static String KEY_VM_MOUNT_POINT = "JnBficK__VMP";
    final static String KEY_VM_BACKUP_TYPE =  "JnBficK__VBT";
    final static String KEY_VM_SNAP_TYPE = "JnBficK__SnT";
    final static String KEY_HYPERV_BACKUP_TYPE_DES = "JnBficK__HYV";
    final static String KEY_VM_BACKUP_NAME_CLIENT = "JnBficK__VMN";
    final static String KEY_VM_BACKUP_TRANSFER_TYPE = "JnBficK__VTT";
    final static String KEY_VM_BACKUP_SERVER_LIST = "JnBficK__SRL";
    final static String KEY_VM_BACKUP_VMDK_TYPE = "JnBficK__VVT";


    /**
     * More aliases in the same role, returned for the resync, split-retry, flashcopy, drive
     * capacity, recovery host and quiesce keywords.
     */
    final static String KEY_WAIT_MIRROR_SYNC = "JnBficK__WMS";               // Wait for mirror split
    final static String KEY_MAX_VOL_RESYNC_CONCUR = "JnBficK_MVRC";          // Maximum Volumes Resync
    final static String KEY_SYNC_REGION_SIZE = "JnBficK__SRS";               // Resync Region Size
    final static String KEY_SYNC_DELAY = "JnBficK___SD";                     // Resync Delay
    final static String KEY_NUM_TIMES_RETRY_SPLIT = "JnBficK_NTRS";          // Number of time Split Retry
    final static String KEY_DELAY_WAIT_PERIOD = "JnBficK__DWP";              // Split Retry wait Period
    final static String KEY_WAIT_FLASHCOPY_OPER = "JnBficK__WFO";            // Wait for flashcopy operation
    final static String KEY_REPOSITORY_PRCNT_BASE = "JnBficK__RPB";          // Drive capacity base
    final static String KEY_CDPR_APPL_HOSTNAME = "JnBficK__CAH";             // CDP Recovery Host
    final static String KEY_DISABLE_QUIESCE_DESC  = "JnBficK__QUE";          // Disable Quiesce


    /**
     * key values are looked up from messages file
     */

    final static String KEY_SNAPSHOT_RETRY_OPTION      = "JnBficK_SPRT";            // Snapshot Retry
    /**
     * Returned for the rTO keyword; pairs with the rLim and rHz aliases on the lines around it.
     */
    final static String KEY_SNAPSHOT_TIMEOUT_OPTION    = "JnBficK_SPTO";            // Snapshot Timeout
    final static String KEY_SNAPSHOT_CREATION_OPTION   = "JnBficK_SPCR";            // Snapshot Creation Retry



    /**
     * Aliases for the resource spec, pool, cleanup timeout, swap, drive selection, consistency
     * level and post events keywords.
     */
    final static String KEY_SNAPSHOT_RESOURCE_SPEC_MESSAGE  = "JnBficK_SRSC";  // Snapshot Resource Spec
    final static String KEY_SAVEDEV_POOL_MESSAGE  = "JnBficK_POOL";     // Snapshot Pool Message
    final static String KEY_TIMEOUT_MESSAGE = "JnBficK_TIOT";           // Snapshot CleanUp Time out
    final static String KEY_EXCLUDE_SWAP_MESSAGE  = "JnBficK_SWAP";     // Snapshot Exclude Swap Message
    final static String KEY_DRIVE_SELECTION_MESSAGE  = "JnBficK_DRSE";  // Drive Selection
    final static String KEY_SNAPSHOT_CONSISTENCY_LEVEL_MESSAGE = "JnBficK_HVCL"; // Level of Consistency
    final static String KEY_POST_EVENTS_MESSAGE  = "JnBficK_EVNT";      // Post Events
    final static String KEY_IGNORE_DISKLESS_VMS_MESSAGE  = "JnBficK_IDVM";
    final static String KEY_ENABLE_MULTIPLE_ORGANIZATIONS_MESSAGE  = "JnBficK_MORG";
    final static String KEY_SNAP_TYPE_DES = "JnBficK_SNTY";             // Snapshot Type
    public final static String KEY_SNAP_APPLICATION_CONSISTENT = "JnBficKAPCON"; // Application Consistent
    final static String KEY_MASK_DEVICE_MESSAGE = "JnBficMASDEV";        // Mask unused Devices

    /**
     * Aliases for the remaining keywords, including the cleanup login retry pair and vmdk options;
     * each is reached from exactly one case except the consistency level alias above.
     */
    final static String KEY_IGNORE_IR_VMS_MESSAGE = "JnBficK_IRVM";     // Ignore Instant Recovery vms
    final static String KEY_ENABLE_VCLOUD_OPTION = "JnBficK_ENVI";
    final static String KEY_TAGS_UNSET_OPTION = "JnBficK_TAGU";
    final static String KEY_VMDK_BACKUP_CUSTOM_ATTRIBUTE_MESSAGE = "JnBficK_VMCA";
    final static String KEY_VMDK_LIST_OPTION = "JnBficK_VLIS";
    final static String KEY_CONTINUE_DISCOVERY_OPTION = "JnBficK_CODI";
    final static String KEY_ENABLE_QUIESCE_FAILOVER_OPTION = "JnBficK_QFO";
    final static String KEY_SNAPSHOT_CLEANUP_LOGIN_RETRY_COUNT_MESSAGE = "JnBficK_SDRC";       // Cleanup retry count
    final static String KEY_SNAPSHOT_CLEANUP_LOGIN_RETRY_INTERVAL_MESSAGE = "JnBficK_SDRI";    // Cleanup retry interval
    final static String KEY_VMDK_COMPRESSION_OPTION = "JnBficK_VMDKC";

    /**
     * Aliases for the four snapshot-action value strings, matched one to one by the last cases of
     * the switch.
     */
    final static String VALUE_ALIAS_VMWARE_SNAPACT_CONTINUE = "JnBfiCk_SACV";
    final static String VALUE_ALIAS_VMWARE_SNAPACT_ABORT_ANY_SNAP = "JnBfiCk_SAAV";
    final static String VALUE_ALIAS_VMWARE_SNAPACT_REMOVE_NBU_SNAP = "JnBfiCk_SARV";
    final static String VALUE_ALIAS_VMWARE_SNAPACT_ABORT_NBU_SNAP = "JnBfiCk_SANV";

    /**
     * Forced as the name of every secondary snapshot method when the policy type is VMWARE, and
     * compared case-insensitively when choosing the max_snapshots prompt key.
     */
    public final static String VMWARE_HARDWARE_SNAPSHOT_METHOD = "OST_FIM";
    /**
     * Together with HYPERV_METHOD and HYPERV_SNAPSHOT_METHOD, one of the method names that make
     * snap_attr resolve to its OST alias.
     */
    final static String VSS_OST_SNAPSHOT_METHOD = "VSS_OST";
    final static String HYPERV_SNAPSHOT_METHOD = "Hyper-V_v2";

    /**
     * Placeholder text written into string fields that get no value from the DTO: hyperVServer,
     * altClientName and residence of the policy attributes, and shareGroup and pool of the dummy
     * copy.
     */
    private static final String NULL_POINTER = "*NULL*";

    /**
     * Builds one placeholder schedule per accelerator DTO, keeping the input order. The storage
     * unit is the only value read from each DTO. For example, DTOs with storage units "stu1" and
     * "" give "dummy0" with one copy on stu1 and "dummy1" whose copies field is never assigned.
     * The argument must be non-null, since its size is read first.
     */
    public static ScheduleInfo[] createDummyCorbaScheduleInfo(List<ScheduleAcceleratorDto> schedules)
    {
        ScheduleInfo[] scInfos = new ScheduleInfo[schedules.size()];
        for (int i=0; i < schedules.size(); i++) {
            // Created as an anonymous subclass, so every field the result needs is assigned below
            // rather than supplied by a constructor.
            scInfos[i] = new ScheduleInfo() {};
            scInfos[i].name = "dummy" + i;
            scInfos[i].type = 0;
            scInfos[i].synthetic = false;
            scInfos[i].checksumValidation = false;
            scInfos[i].fastRecovery = false;
            scInfos[i].schedIndexing = false;
            scInfos[i].frequency = 0;
            // An empty storage unit string counts the same as null, so no copy is built for it.
            if (Objects.nonNull(schedules.get(i).getStorageUnit()) && !schedules.get(i).getStorageUnit().isEmpty()) {
                scInfos[i].copies = getDummyCopy(schedules.get(i).getStorageUnit());
            }
            scInfos[i].failOnError = 0;
            scInfos[i].calendarBased = 0;
            // one week in seconds
            scInfos[i].frequency = 1 * 7 * 24 * 60 * 60;
            scInfos[i].calendarSched = new CalendarSchedule() {};
            // One zeroed array of 32 longs is shared by both the include and exclude date lists,
            // and below one boolean array and one 5×7 grid are each shared by the matching include
            // and exclude day fields; writing through one field changes the other.
            long [] al = new long[32];
            scInfos[i].calendarSched.specificExcludeDates = al;
            scInfos[i].calendarSched.specificIncludeDates = al;
            boolean [] bl = new boolean[32];
            scInfos[i].calendarSched.daysOfMonth = bl;
            boolean [][] bls = new boolean[5][7];
            scInfos[i].calendarSched.days = bls;
            ((CalendarSchedule)scInfos[i].calendarSched).exdaysOfMonth = bl;
            ((CalendarSchedule)scInfos[i].calendarSched).exdays = bls;

            scInfos[i].isResidenceStorageService = false;
            // Seven window entries, each holding a new default IntervalT, are assigned to days so
            // that no element is left empty.
            SchedWindowInfo[] sced = new SchedWindowInfo[7];
            for (int j=0; j < sced.length; j++) {
                sced[j] = new SchedWindowInfo() {};
                sced[j].window = new IntervalT();
            }
            scInfos[i].days = sced;
            scInfos[i].id = "";
        }
        return scInfos;
    }

    /**
     * Builds the single copy for a dummy schedule: the given storage unit as residence, retention
     * level 0 and the placeholder text for share group and pool.
     */
    private static CopyInfo[] getDummyCopy(String storageUnit) {

        CopyInfo[] copyInfo = new CopyInfo[1];
        copyInfo[0] = new CopyInfo() {};
        copyInfo[0].residence = storageUnit;
        copyInfo[0].retentionLevel = 0;
        copyInfo[0].shareGroup = NULL_POINTER;
        copyInfo[0].pool = NULL_POINTER;

        return copyInfo;
    }

    /**
     * Mutates and returns the PolicyInfo passed in. policyDto.getAttributes() is dereferenced
     * without a check, so it must be non-null. Boolean and Integer values are copied only when
     * non-null and strings only when non-empty; anything absent keeps the default written here or
     * the field's initial value.
     */
    public static PolicyInfo convertCorbaPolicyAttributesInfo(PolicyInfo policyInfo, PolicyDto policyDto) {
        policyInfo.name = policyDto.getPolicyName();
        // Any attributes object already on policyInfo is discarded. The new object is the 9_1_0
        // PolicyAttributes subclass, and the later casts to the 7_5_0, 7_6_0 and 8_1_2 attribute
        // types rely on that object type; swapping the class created here would make those casts
        // fail at run time.
        policyInfo.attributes = new PolicyAttributes() {};
        // set default
        policyInfo.attributes.hyperVServer = NULL_POINTER;
        policyInfo.attributes.altClientName = NULL_POINTER;
        policyInfo.attributes.preferredServers = new String[] {};
        ((PolicyAttributes)policyInfo.attributes).secondarySnapshotMethods = new SecondarySnapshotMethod[] {};

        if (isPresent(policyDto.getPolicyType())) {
            // Runs only for non-empty type text; PolicyType turns the text into its numeric id.
            policyInfo.attributes.clientType = PolicyType.fromPolicyTypeText(policyDto.getPolicyType()).getId();
        }
        String storage = policyDto.getAttributes().getStorage();
        // Unlike pool below, residence never keeps its previous value: a null or empty storage
        // name becomes the placeholder text.
        policyInfo.attributes.residence = isPresent(storage) ? storage : NULL_POINTER;

        String pool = policyDto.getAttributes().getVolumePool();
        if (isPresent(pool)) {
            policyInfo.attributes.pool = pool;
        }

        // Any non-null interval, 0 included, turns checkpointing on. For example, 15 sets
        // checkPoint true and checkPointInterval 15.
        if (policyDto.getAttributes().getCheckpointIntervalMinutes() != null) {
            policyInfo.attributes.checkPoint = Boolean.TRUE;
            policyInfo.attributes.checkPointInterval = policyDto.getAttributes().getCheckpointIntervalMinutes();
        }
        if (policyDto.getAttributes().getPriority() != null) {
            policyInfo.attributes.priority = policyDto.getAttributes().getPriority();
        }
        if (policyDto.getAttributes().getDisableClientSideDeduplication() != null) {
            // BooleanUtils.toInteger gives 1 for true and 0 for false; the same rule applies to
            // frozenImage, clientEncrypt and applicationDiscovery below.
            policyInfo.attributes.ignoreClientDirect = BooleanUtils.toInteger(policyDto.getAttributes().getDisableClientSideDeduplication());
        }
        if (policyDto.getAttributes().getJobLimit() != null) {
            policyInfo.attributes.maxJobsPerPolicy = policyDto.getAttributes().getJobLimit();
        }

        if (isPresent(policyDto.getAttributes().getKeyword())) {
            policyInfo.attributes.keyword = policyDto.getAttributes().getKeyword();
        }
        if (isPresent(policyDto.getAttributes().getDataClassification())) {
            // The null test is always false here, since isPresent has already ruled out null, so
            // the value is copied unchanged.
            policyInfo.attributes.dataClassificationName =
                    policyDto.getAttributes().getDataClassification() == null ? null : policyDto.getAttributes().getDataClassification();
        }
        if (policyDto.getAttributes().getStorageIsSLP() != null) {
            policyInfo.attributes.isResidenceStorageService = policyDto.getAttributes().getStorageIsSLP();
        }

        if (policyDto.getAttributes().getActive() != null) {
            policyInfo.attributes.active = policyDto.getAttributes().getActive();
        }
        if (policyDto.getAttributes().getClientCompress() != null) {
            policyInfo.attributes.clientCompress = policyDto.getAttributes().getClientCompress();
        }
        if (policyDto.getAttributes().getFollowNFSMounts() != null) {
            policyInfo.attributes.followNFSMounts = policyDto.getAttributes().getFollowNFSMounts();
        }
        if (policyDto.getAttributes().getCrossMountPoints() != null) {
            policyInfo.attributes.crossMountPoints = policyDto.getAttributes().getCrossMountPoints();
        }
        if (policyDto.getAttributes().getCollectTrueImageRestoreInfo() != null) {
            // The enum ordinal becomes the numeric code, so reordering that enum's constants would
            // change the value sent for existing policies.
            policyInfo.attributes.collectTIRInfo = policyDto.getAttributes().getCollectTrueImageRestoreInfo().ordinal();
        }
        if (policyDto.getAttributes().getSnapshotBackup() != null) {
            policyInfo.attributes.frozenImage = BooleanUtils.toInteger(policyDto.getAttributes().getSnapshotBackup());
        }
        if (policyDto.getAttributes().getIndividualFileRestore() != null) {
            policyInfo.attributes.ifrfr = policyDto.getAttributes().getIndividualFileRestore();
        }

        if (policyDto.getAttributes().getClientEncrypt() != null) {
            policyInfo.attributes.clientEncrypt = BooleanUtils.toInteger(policyDto.getAttributes().getClientEncrypt());
        }
        if (policyDto.getAttributes().getCollectBareMetalRestoreInfo() != null) {
            policyInfo.attributes.collectBMRInfo = policyDto.getAttributes().getCollectBareMetalRestoreInfo();
        }
        if (policyDto.getAttributes().getGranularRecovery() != null) {
            policyInfo.attributes.isGranularRestore = policyDto.getAttributes().getGranularRecovery();
        }
        if (policyDto.getAttributes().getBlockIncremental() != null) {
            policyInfo.attributes.blockIncr = policyDto.getAttributes().getBlockIncremental();
        }
        if (policyDto.getAttributes().getUseMultipleDataStreams() != null) {
            policyInfo.attributes.streaming = policyDto.getAttributes().getUseMultipleDataStreams();
        }
        if (policyDto.getAttributes().getOffhostBackup() != null) {
            policyInfo.attributes.offHostBackup = policyDto.getAttributes().getOffhostBackup();
        }
        if (policyDto.getAttributes().getRetainSnapshot() != null) {
            policyInfo.attributes.pfiEnabled = policyDto.getAttributes().getRetainSnapshot();
        }
        // The alternate client may be written again further down, by the hypervServer branch or
        // its else branch, with the same value.
        if (isPresent(policyDto.getAttributes().getAlternateClientHostname())) {
            policyInfo.attributes.useAltClient = Boolean.TRUE;
            policyInfo.attributes.altClientName = policyDto.getAttributes().getAlternateClientHostname();
        }
        // A non-null data mover both enables data mover use and sets its type to the enum's
        // ordinal, so enum order matters here too.
        if (policyDto.getAttributes().getDataMoverMachine() != null) {
            policyInfo.attributes.useDataMover = Boolean.TRUE;
            policyInfo.attributes.dataMoverType = policyDto.getAttributes().getDataMoverMachine().ordinal();
        }
        ((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.PolicyAttributes)(Object)policyInfo.attributes).enableMetaIndexing = 0;
        // enableMetaIndexing, on the line above, is always forced to 0 before the accelerator and
        // discovery flags are copied.
        if (policyDto.getAttributes().getUseAccelerator() != null) {
            ((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.PolicyAttributes)(Object)policyInfo.attributes).useFastBackup = policyDto.getAttributes().getUseAccelerator();
        }
        if (policyDto.getAttributes().getApplicationDiscovery() != null) {
            ((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.PolicyAttributes)(Object)policyInfo.attributes).applicationDiscovery = BooleanUtils.toInteger(policyDto.getAttributes().getApplicationDiscovery());
        }

        // Any non-zero value, e.g. 2, is stored as 1. A null backup host becomes the placeholder
        // text, while an empty one is copied as is, since only null is tested. This overwrites any
        // alternate client name written earlier.
        if (policyDto.getAttributes().getUseVirtualMachine() != null && policyDto.getAttributes().getUseVirtualMachine() != 0) {
            policyInfo.attributes.useVirtualMachine = 1;     // for Vmware
            policyInfo.attributes.altClientName = policyDto.getAttributes().getBackupHost() == null ? NULL_POINTER : policyDto.getAttributes().getBackupHost(); // for Vmware

        }

        // The Hyper-V branch runs after the VMware one and takes precedence: it sets
        // useVirtualMachine to 2. altClientName is then set to the alternate client hostname only
        // when that is present; otherwise the "*NULL*" default or the VMware backup host is kept.
        if (isPresent(policyDto.getAttributes().getHypervServer())) {
            // Example: hypervServer "hv1", backupHost "bh", useVirtualMachine 1 and no alternate
            // client give useVirtualMachine 2, hyperVServer "hv1" and altClientName "bh".
            policyInfo.attributes.useVirtualMachine = 2;  // for Hyper-V
            policyInfo.attributes.hyperVServer = policyDto.getAttributes().getHypervServer(); // for Hyper-V
            if (isPresent(policyDto.getAttributes().getAlternateClientHostname())) {
                policyInfo.attributes.useAltClient = Boolean.TRUE;
                policyInfo.attributes.altClientName = policyDto.getAttributes().getAlternateClientHostname();
            }
        } else if (isPresent(policyDto.getAttributes().getAlternateClientHostname())) {
            // Re-applies the alternate client after the useVirtualMachine branch. With
            // useVirtualMachine 1, backup host "bh" and alternate "alt", altClientName moves from
            // "alt" to "bh" and back to "alt", so the alternate wins.
            policyInfo.attributes.useAltClient = Boolean.TRUE;
            policyInfo.attributes.altClientName = policyDto.getAttributes().getAlternateClientHostname();

        }
        //Primary Snapshot method
        if (isPresent(policyDto.getAttributes().getSnapshotMethod())) {
            // Left untouched when absent; parseSecondarySnapshotMethods still receives the raw DTO
            // value, which may be null or empty.
            String snapMethod = policyDto.getAttributes().getSnapshotMethod();
            policyInfo.attributes.snapshotMethod = snapMethod;
        }

        //Primary Snapshot method arguments
        String snapshotMethodArgs = policyDto.getAttributes().getSnapshotMethodArgs();
        if (isPresent(snapshotMethodArgs)) {
            // Only the primary method's argument string is stored here; the secondary argument
            // list is handled separately below.
            policyInfo.attributes.snapshotMethodArgs = snapshotMethodArgs;
        }

        //Secondary Snapshot methods and arguments
        if (isPresent(policyDto.getAttributes().getSecondarySnapshotMethodArgs())) {
            // Needs a non-null policy type whenever secondary arguments are present, because
            // equals is called on it directly.
            boolean isVMWareType = policyDto.getPolicyType().equals(PolicyType.VMWARE.getPolicyTypeText());
            ((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0.PolicyAttributes)(Object)policyInfo.attributes).secondarySnapshotMethods = parseSecondarySnapshotMethods(policyDto.getAttributes().getSecondarySnapshotMethodArgs(),
                    policyDto.getAttributes().getSnapshotMethod(), isVMWareType);
        }
        // Copied through the 7_6_0 view of the attributes object, like optimizedBackup below.
        if(policyDto.getAttributes().getApplicationConsistent() != null){
            ((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0.PolicyAttributes)(Object)policyInfo.attributes).applicationConsistent = policyDto.getAttributes().getApplicationConsistent();
        }
        if(policyDto.getAttributes().getExchangeDatabaseBackupSource() != null){
            policyInfo.attributes.exchangeBackupSource = policyDto.getAttributes().getExchangeDatabaseBackupSource().ordinal();
        }

        if(policyDto.getAttributes().getExchangeServerList() != null){
            // The list is copied into a new array, so an empty list gives an empty array rather
            // than keeping the default.
            policyInfo.attributes.preferredServers = policyDto.getAttributes().getExchangeServerList().toArray(new String[0]);
        }

        // application protection entries are passed as their string form
        List <AttributesDto.ApplicationProtection> attr = policyDto.getAttributes().getApplicationProtection();
        // A null list gives an empty array; otherwise each entry becomes its String.valueOf text,
        // and a null entry becomes the text "null".
        if(attr == null)
            ((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.PolicyAttributes)(Object)policyInfo.attributes).ascAppandAttrs = new String[0];
        else ((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_5_0.PolicyAttributes)(Object)policyInfo.attributes).ascAppandAttrs = policyDto.getAttributes().getApplicationProtection()
                    .stream()
                    .map(String::valueOf)
                    .toArray(String[]::new);

        if(policyDto.getAttributes().getOptimizedBackup() != null) {
            ((Symantec.NetBackup.SL.PolicyMgmt.NBU_7_6_0.PolicyAttributes)(Object)policyInfo.attributes).optimizedBackup = policyDto.getAttributes().getOptimizedBackup();
        }
        // The auto-managed type and label are set through the 8_1_2 view and only when non-null.
        if(policyDto.getAttributes().getAutoManagedType() != null) {
            ((Symantec.NetBackup.SL.PolicyMgmt.NBU_8_1_2.PolicyAttributes)(Object)policyInfo.attributes).autoManagedType = policyDto.getAttributes().getAutoManagedType();
        }
        if(policyDto.getAttributes().getAutoManagedLabel() != null) {
            ((Symantec.NetBackup.SL.PolicyMgmt.NBU_8_1_2.PolicyAttributes)(Object)policyInfo.attributes).autoManagedLabel = policyDto.getAttributes().getAutoManagedLabel();
        }
        // The same instance that was passed in, now updated.
        return policyInfo;
    }

    /**
     * Returns the text after '=' in the first entry that mentions backup_host, or "" when the list
     * is null or nothing matches. Example: ["path=/data", "Backup_Host = vm01"] gives "vm01".
     */
    public static String getBackupHost(List<String> backupSelectionInfos) {
        String backupHost = "backup_host";
        String val = "";
        if (backupSelectionInfos != null) {
            for (int i = 0; i < backupSelectionInfos.size(); i++) {
                String selectionString = backupSelectionInfos.get(i);
                // indexOf gives -1 when there is no '=', so the start becomes 0 and the whole
                // trimmed entry is the value.
                int startPosition = selectionString.indexOf('=')+1;
                String bkpHstVal = selectionString.substring(startPosition).trim();

                // Only the entry is lowercased, so the match ignores case but still finds
                // backup_host anywhere in the text, e.g. inside "old_backup_host_x=a"; break keeps
                // the first match.
                if (selectionString.toLowerCase().indexOf(backupHost) != -1) {
                    val = bkpHstVal;
                    break;
                }
            }
        }

        return val;
    }

    /**
     * Converts each schedule DTO into a ScheduleInfo at the same index. Fields with no DTO value
     * keep what the new object holds, so a missing name or backup type is never set.
     */
    public static ScheduleInfo[] convertCorbaScheduleInfo(List<ScheduleDto> schedules)
    {
        ScheduleInfo[] scInfos = new ScheduleInfo[schedules.size()];
        if (Objects.nonNull(schedules)) {
            for (int i=0; i < schedules.size(); i++) {
                scInfos[i] = new ScheduleInfo() {};
                if (isPresent(schedules.get(i).getScheduleName())) {
                    scInfos[i].name = schedules.get(i).getScheduleName();
                }
                String backupType = schedules.get(i).getBackupType();
                if (backupType != null) {
                    // ScheduleType maps the display name text to its numeric id.
                    scInfos[i].type = ScheduleType.fromPolicyDisplayName(backupType).getId(); // Retrieve schedule type based on String backupType.
                }
                if (schedules.get(i).getSyntheticBackup() != null) {
                    scInfos[i].synthetic = schedules.get(i).getSyntheticBackup();
                }
                if (schedules.get(i).getAcceleratorForcedRescan() != null) {
                    scInfos[i].checksumValidation = schedules.get(i).getAcceleratorForcedRescan();
                }
                // Always false, whatever the DTO holds.
                scInfos[i].schedIndexing = false;
                if (schedules.get(i).getFrequencySeconds() != null) {
                    scInfos[i].frequency = schedules.get(i).getFrequencySeconds();
                }
                // Always assigned: getCopies returns either the DTO copies or one placeholder
                // copy.
                scInfos[i].copies = getCopies(schedules.get(i));
                if (schedules.get(i).getRetriesAllowedAfterRunDay() != null) {
                    // true becomes 1 and false 0.
                    scInfos[i].failOnError = BooleanUtils.toInteger(schedules.get(i).getRetriesAllowedAfterRunDay());
                }
                if (schedules.get(i).getStorageIsSLP() != null) {
                    scInfos[i].isResidenceStorageService = schedules.get(i).getStorageIsSLP();
                }
                // Same calendar setup as the dummy schedules: the include and exclude fields below
                // share one date array, one boolean array and one grid.
                scInfos[i].calendarSched = new CalendarSchedule() {};
                long [] al = new long[32];
                scInfos[i].calendarSched.specificExcludeDates = al;
                scInfos[i].calendarSched.specificIncludeDates = al;
                boolean [] bl = new boolean[32];
                scInfos[i].calendarSched.daysOfMonth = bl;
                boolean [][] bls = new boolean[5][7];
                scInfos[i].calendarSched.days = bls;
                ((CalendarSchedule)scInfos[i].calendarSched).exdaysOfMonth = bl;
                ((CalendarSchedule)scInfos[i].calendarSched).exdays = bls;
                // Seven window entries, each with a default IntervalT, as in the dummy schedules.
                SchedWindowInfo[] sced = new SchedWindowInfo[7];
                for (int j=0; j < sced.length; j++) {
                    sced[j] = new SchedWindowInfo() {};
                    sced[j].window = new IntervalT();
                }
                scInfos[i].days = sced;
                scInfos[i].id = "";
            }
        }
        return scInfos;
    }

    /**
     * When backupCopies and its list are both non-null, returns one CopyInfo per entry in list
     * order; an empty list gives a zero-length array. Otherwise returns one placeholder copy with
     * empty residence and pool and retention level 0.
     */
    private static CopyInfo[] getCopies(ScheduleDto scheduleInfo) {
        CopyInfo[] copyInfo = null;
        if (Objects.nonNull(scheduleInfo.getBackupCopies()) && Objects.nonNull(scheduleInfo.getBackupCopies().getCopies())) {
            copyInfo = new CopyInfo[scheduleInfo.getBackupCopies().getCopies().size()];
            for (int i=0; i < scheduleInfo.getBackupCopies().getCopies().size(); i++) {
                copyInfo[i] = new CopyInfo() {};

                // Residence and pool are set only from non-empty values; a missing retention level
                // becomes 0 instead of staying unset.
                if (isPresent(scheduleInfo.getBackupCopies().getCopies().get(i).getStorage())) {
                    copyInfo[i].residence = scheduleInfo.getBackupCopies().getCopies().get(i).getStorage();
                }
                if (scheduleInfo.getBackupCopies().getCopies().get(i).getRetentionLevel() != null) {
                    copyInfo[i].retentionLevel = scheduleInfo.getBackupCopies().getCopies().get(i).getRetentionLevel();
                }
                else {
                    copyInfo[i].retentionLevel = 0;
                }
                if (isPresent(scheduleInfo.getBackupCopies().getCopies().get(i).getVolumePool())) {
                    copyInfo[i].pool = scheduleInfo.getBackupCopies().getCopies().get(i).getVolumePool();
                }
            }
            return copyInfo;
        } else if (!Objects.isNull(scheduleInfo.getBackupCopies()) && !Objects.isNull(scheduleInfo.getBackupCopies().getCopies())) {
            return copyInfo;
        }
        else {
            // The placeholder uses "" for residence and pool, whereas getDummyCopy uses the
            // placeholder text for pool and share group.
            copyInfo = new CopyInfo[1];
            copyInfo[0] = new CopyInfo() {};
            copyInfo[0].residence = "";
            copyInfo[0].retentionLevel = 0;
            copyInfo[0].pool = "";
            return copyInfo;
        }
    }

    // Custom method to check for null or isEmpty attribute for input string
    private static boolean isPresent(String s) {
        // Null and "" count as absent; whitespace such as " " counts as present.
        return Objects.nonNull(s) && !s.isEmpty();
    }

    /**
     * parse secondarySnapshotMethods
     *  each comma separated entry becomes a secondary method; its method name is
     *  OST_FIM for VMware, otherwise the primary snapshot method
     */
    private static SecondarySnapshotMethod[] parseSecondarySnapshotMethods(String secondarySnapshotMethods,
                                                                           String snapshotMethod, boolean isVMWareType){
        // StringTokenizer skips empty tokens and does not trim, so "a=1,,b=2" gives two methods
        // with arguments "a=1" and "b=2", and "x, y" keeps the space in " y". A string made only
        // of commas gives an empty array.
        List<SecondarySnapshotMethod> retMethodArray = new ArrayList<>();
        StringTokenizer strtok = new StringTokenizer(secondarySnapshotMethods, PolicyConverter.DELIMITER);
        // Worked once, before the loop, so every entry gets the same method name. Example: a
        // VMWARE policy with "p=1,q=2" gives two entries named OST_FIM.
        String snapshotMethodName = setSnapshotMethod(snapshotMethod, isVMWareType);
        while(strtok.hasMoreTokens()) {
            String optionValue = strtok.nextToken();
            if (optionValue != null) {
                SecondarySnapshotMethod obj = new SecondarySnapshotMethod() {};
                obj.snapshotMethodArgs = optionValue;
                obj.snapshotMethodName = snapshotMethodName;
                retMethodArray.add(obj);
            }
        }
        return retMethodArray.toArray(new SecondarySnapshotMethod[0]);
    }

    // secondary snapshot method should have the same primary method
    private static String setSnapshotMethod(String snapshotMethod, boolean isVMWareType) {
        // For other policy types the primary method string is passed through unchanged, null
        // included.
        return isVMWareType ? VMWARE_HARDWARE_SNAPSHOT_METHOD : snapshotMethod;
    }

    // To get snapshot method parameter keywords into prompt message key
    public static String getSnapshotParamPromptMessageKey(String nameOfSnapshotMethod, String parameterKeyword) {
        // The default lookup runs first and throws for any unknown keyword, even one an override
        // below would replace. Both arguments must be non-null: the method name is dereferenced,
        // and a switch on a null string throws.
        String promptKey = getPromptMessageKeyFromKeyword(parameterKeyword);
        // The method name is matched ignoring case and the keyword exactly. Example: "ost_fim"
        // with max_snapshots yields the alias for max_snapshots_ost instead of the IR alias.
        if(nameOfSnapshotMethod.equalsIgnoreCase(VMWARE_HARDWARE_SNAPSHOT_METHOD) && parameterKeyword.equals(KEY_MAX_SNAPSHOTS)) {
            promptKey = getPromptMessageKeyFromKeyword(KEY_MAX_SNAPSHOTS_OST);
        }else if(parameterKeyword.equals(KEY_VSS_SNAP_ATTR) && (nameOfSnapshotMethod.equalsIgnoreCase(VSS_OST_SNAPSHOT_METHOD) ||
                    nameOfSnapshotMethod.equalsIgnoreCase(HYPERV_METHOD) || nameOfSnapshotMethod.equalsIgnoreCase(HYPERV_SNAPSHOT_METHOD))) {
                // snap_attr resolves to its OST alias for any of the three method names, matched
                // ignoring case.
                promptKey = getPromptMessageKeyFromKeyword(KEY_VSS_SNAP_ATTR_OST);
        }
        return promptKey;
    }

    // To get prompt message key from the parameter keyword
    private static String getPromptMessageKeyFromKeyword(String key) {
        // Exact, case-sensitive lookup. Adding a keyword needs a constant above and a case here,
        // or lookups for it end in the default branch.
        String alias;
        switch (key) {
            case KEY_ASYNC_RESYNC:
                alias = KEY_FI_ALIAS_ASYNC_RESYNC;
                break;
            case KEY_CACHE:
                alias = KEY_FI_ALIAS_CACHE;
                break;
            case KEY_CP_HOST:
                alias = KEY_FI_CP_HOST;
                break;
            case KEY_KEEP_FI:
                alias = KEY_FI_ALIAS_KEEP_FI;
                break;
            case KEY_VSS_CHANGE_ACTIVATION:
                alias = KEY_VSS_CHANGE_ATTR;
                break;
            case KEY_ALLOW_OFFLINE_BACKUP:
                alias = KEY_ALIAS_ALLOWOFFLINE;
                break;
            case KEY_CSV_TIMEOUT:
                alias = KEY_ALIAS_CSVTIMEOUT;
                break;
            case KEY_PROV_ID:
                alias = KEY_ALIAS_PROVID;
                break;
            case KEY_RECEIVE_TIMEOUT:
                alias = KEY_FI_ALIAS_RECEIVE_TIMEOUT;
                break;
            case KEY_SEND_TIMEOUT:
                alias = KEY_FI_ALIAS_SEND_TIMEOUT;
                break;
            case KEY_SYNC_AT_START:
                alias = KEY_FI_ALIAS_SYNC_AT_START;
                break;
            case KEY_VSS_VMMONO_ATTR:
                alias = KEY_VSS_MONOLITHIC_EXPORT;
                break;
            case KEY_VSS_PROV_TYPE:
                alias = KEY_VSS_PROVIDER_TYPE;
                break;
            case KEY_MAX_SNAPSHOTS:
                alias = KEY_FI_ALIAS_MAX_SNAPSHOTS_IR;
                break;
            case KEY_VSS_FILE_OPTIMIZATION:
                alias = KEY_VSS_FILE_OPTIMIZE;
                break;
            case KEY_VSS_SNAP_ATTR:
                alias = KEY_VSS_SNAPSHOT_ATTR;
                break;
            case KEY_VSS_SNAP_ATTR_OST:
                alias = KEY_VSS_SNAPSHOT_ATTR_OST;
                break;
            // VMMachine
            case KEY_VMACHINE_MOUNT_POINT:
                alias = KEY_VM_MOUNT_POINT;
                break;
            case KEY_VMACHINE_BACKUP_TYPE:
                alias = KEY_VM_BACKUP_TYPE;
                break;
            case KEY_VMACHINE_SNAP_TYPE:
                alias = KEY_VM_SNAP_TYPE;
                break;
            case KEY_HYPERV_BACKUP_TYPE:
                alias = KEY_HYPERV_BACKUP_TYPE_DES;
                break;
            case KEY_VM_BACKUP_CLIENT_NAME:
                alias = KEY_VM_BACKUP_NAME_CLIENT;
                break;
            case KEY_VM_IDENTIFIER:
                // Shares the alias of the nameuse keyword, so both keywords produce the same
                // prompt.
                alias = KEY_VM_BACKUP_NAME_CLIENT;
                break;
            case KEY_VMACHINE_TRANSFER_TYPE:
                alias = KEY_VM_BACKUP_TRANSFER_TYPE;
                break;
            case KEY_SERVER_LIST:
                alias = KEY_VM_BACKUP_SERVER_LIST;
                break;
            case KEY_VMACHINE_VMDK_TYPE:
                alias = KEY_VM_BACKUP_VMDK_TYPE;
                break;
            case KEY_SYNC_WAIT:
                alias = KEY_WAIT_MIRROR_SYNC;
                break;
            case KEY_NUM_SYNC_VOLS:
                alias = KEY_MAX_VOL_RESYNC_CONCUR;
                break;
            case KEY_IOSIZE:
                alias = KEY_SYNC_REGION_SIZE;
                break;
            case KEY_SLOW:
                alias = KEY_SYNC_DELAY;
                break;
            case KEY_DG_SPLIT_RETRY_TIMES:
                alias = KEY_NUM_TIMES_RETRY_SPLIT;
                break;
            case KEY_DG_SPLIT_RETRY_WAIT_PERIOD:
                alias = KEY_DELAY_WAIT_PERIOD;
                break;
            case KEY_FLASHCOPY_WAIT:
                alias = KEY_WAIT_FLASHCOPY_OPER;
                break;
            case KEY_REPOSITORY_DRIVE_CAPACITY:
                alias = KEY_REPOSITORY_PRCNT_BASE;
                break;
            case KEY_CDPR_SERVER:
                alias = KEY_CDPR_APPL_HOSTNAME;
                break;
            case KEY_DISABLE_QUIESCE:
                alias = KEY_DISABLE_QUIESCE_DESC;
                break;
            case KEY_SNAPSHOT_RESOURCE_SPEC:
                alias = KEY_SNAPSHOT_RESOURCE_SPEC_MESSAGE;
                break;
            case KEY_SAVEDEV_POOL:
                alias = KEY_SAVEDEV_POOL_MESSAGE;
                break;
            case KEY_TIMEOUT:
                alias = KEY_TIMEOUT_MESSAGE;
                break;
            case KEY_EXCLUDE_SWAP:
                alias = KEY_EXCLUDE_SWAP_MESSAGE;
                break;
            case KEY_DRIVE_SELECTION:
                alias = KEY_DRIVE_SELECTION_MESSAGE;
                break;
            case KEY_SNAPSHOT_CONSISTENCY_LEVEL:
                alias = KEY_SNAPSHOT_CONSISTENCY_LEVEL_MESSAGE;
                break;
            case KEY_APPLICATION_CONSISTENT:
                // Shares the alias of hv_snapshot_consistency_level.
                alias = KEY_SNAPSHOT_CONSISTENCY_LEVEL_MESSAGE;
                break;
            case KEY_POST_EVENTS:
                alias = KEY_POST_EVENTS_MESSAGE;
                break;
            case KEY_ENABLE_VCLOUD:
                alias = KEY_ENABLE_VCLOUD_OPTION;
                break;
            case KEY_IGNORE_DISKLESS_VMS:
                alias = KEY_IGNORE_DISKLESS_VMS_MESSAGE;
                break;
            case KEY_SNAP_TYPE:
                alias = KEY_SNAP_TYPE_DES;
                break;
            case KEY_APPLICATION_CONSISTENT_SNAPSHOT:
                alias = KEY_SNAP_APPLICATION_CONSISTENT;
                break;
            case KEY_IGNORE_IR_VMS:
                alias = KEY_IGNORE_IR_VMS_MESSAGE;
                break;
            case KEY_MASK_DEVICE:
                alias = KEY_MASK_DEVICE_MESSAGE;
                break;
            case KEY_ENABLE_MULTIPLE_ORGANIZATIONS:
                alias = KEY_ENABLE_MULTIPLE_ORGANIZATIONS_MESSAGE;
                break;
            case KEY_SNAPSHOT_RETRY:
                alias = KEY_SNAPSHOT_RETRY_OPTION;
                break;
            case KEY_SNAPSHOT_TIMEOUT:
                alias = KEY_SNAPSHOT_TIMEOUT_OPTION;
                break;
            case KEY_SNAPSHOT_CREATION:
                alias = KEY_SNAPSHOT_CREATION_OPTION;
                break;
            case KEY_MAX_SNAPSHOTS_OST:
                // Reached directly or through the OST_FIM override in
                // getSnapshotParamPromptMessageKey.
                alias = KEY_FI_ALIAS_MAXIMUM_SNAPSHOTS;
                break;
            case KEY_SNAPSHOT_CLEANUP_LOGIN_RETRY_COUNT:
                alias = KEY_SNAPSHOT_CLEANUP_LOGIN_RETRY_COUNT_MESSAGE;
                break;
            case KEY_SNAPSHOT_CLEANUP_LOGIN_RETRY_INTERVAL:
                alias = KEY_SNAPSHOT_CLEANUP_LOGIN_RETRY_INTERVAL_MESSAGE;
                break;
            case KEY_TAGS_UNSET:
                alias = KEY_TAGS_UNSET_OPTION;
                break;
            case KEY_VMDK_BACKUP_CUSTOM_ATTRIBUTE:
                alias = KEY_VMDK_BACKUP_CUSTOM_ATTRIBUTE_MESSAGE;
                break;
            case KEY_VMDK_LIST:
                alias = KEY_VMDK_LIST_OPTION;
                break;

            case KEY_CONTINUE_DISCOVERY:
                alias = KEY_CONTINUE_DISCOVERY_OPTION;
                break;

            case KEY_ENABLE_QUIESCE_FAILOVER:
                alias = KEY_ENABLE_QUIESCE_FAILOVER_OPTION;
                break;
            case KEY_VMDK_COMPRESSION:
                alias = KEY_VMDK_COMPRESSION_OPTION;
                break;
            //Snapshot Action option
            case VALUE_VMWARE_SNAPACT_CONTINUE:
                // The snapshot-action values match here only when the whole string is identical,
                // including case and spaces.
                alias = VALUE_ALIAS_VMWARE_SNAPACT_CONTINUE;
                break;
            case VALUE_VMWARE_SNAPACT_ABORT_ANY_SNAP:
                alias = VALUE_ALIAS_VMWARE_SNAPACT_ABORT_ANY_SNAP;
                break;
            case VALUE_VMWARE_SNAPACT_REMOVE_NBU_SNAP:
                alias = VALUE_ALIAS_VMWARE_SNAPACT_REMOVE_NBU_SNAP;
                break;
            case VALUE_VMWARE_SNAPACT_ABORT_NBU_SNAP:
                alias = VALUE_ALIAS_VMWARE_SNAPACT_ABORT_NBU_SNAP;
                break;
            default:
                // The key appears only in this log line; the exception is created without
                // arguments.
                LOGGER.error("Could not determine i18n message alias for snapshot key " + key);
                throw new InconsistentDataException();
        }
        return alias;
    }
}
