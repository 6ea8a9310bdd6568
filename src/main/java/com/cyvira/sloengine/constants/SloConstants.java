/*
 * Shared constant values for protection-plan policy handling: prefixes for policy and schedule
 * names, JSON and asset attribute keys, selection-string fragments for the VMware, RHV, AHV, cloud
 * and Kubernetes plugins, access-control namespaces, policy-management version bounds and timer
 * intervals in minutes. The class is final with a private constructor, so callers only read its
 * static fields. Apart from its fields, getVersionContext is its one method; it turns a loosely
 * typed version value into a supported version number. Static fields are initialised in textual
 * order when the class loads, which matters for fields defined in terms of others.
 */
package com.cyvira.sloengine.constants;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.Collections;
import java.util.Set;

/**
 * Holds the common constants for protection plans and their policies.
 */
public final class SloConstants {
	// Policy Namespace Prefix
	public static final String PROTECTION_PLAN_POLICYNAME_PREFIX              = "PROTECTION_PLAN_MANAGED+";
	/**
	 * The managed and subscription prefixes differ right after "PROTECTION_PLAN_" ("M" versus
	 * "S"), so a startsWith test on one never matches a name built with the other; the backup-now
	 * prefix shares no leading text with either.
	 */
	public static final String PROTECTION_PLAN_SUBSCRIPTION_POLICYNAME_PREFIX = "PROTECTION_PLAN_SUBSCRIPTION_MANAGED+";
	public static final String PROTECTION_PLAN_BACKUPNOW_POLICYNAME_PREFIX    = "BACKUPNOW+";

	// Schedule Name Prefixes
	public static final String FULL_SCHEDULE_NAME_PREFIX        = "FULL_";
	/**
	 * The four schedule prefixes are distinct and none begins another, so a startsWith test
	 * against them picks at most one schedule kind for a given name.
	 */
	public static final String DIFF_INCREMENTAL_SCHEDULE_NAME_PREFIX       = "DIFF_INC_";
	public static final String TLOG_SCHEDULE_NAME_PREFIX        = "TRANSACTION_LOG_";
	public static final String CUMULATIVE_SCHEDULE_NAME_PREFIX  = "CUMU_INC_";
	
    // Policy specific constants
	public static final String IS_PROTECTABLE                   = "IS_PROTECTABLE";
    public static final String NON_PROTECTABLE                  = "NO";
    
    /**
     * Policy type values use mixed case and, for SQL, hyphens; they differ from the lower-case
     * plugin type strings further down, e.g. "Kubernetes" here versus "kubernetes" in
     * AST_KUBERNETES_PLUGIN_TYPE, so the two sets are not interchangeable in exact comparisons.
     */
    public static final String MSSQL_POLICY_TYPE                = "MS-SQL-Server";
    public static final String HYPERVISOR_POLICY_TYPE           = "Hypervisor";
    public static final String STANDARD_POLICY_TYPE             = "Standard";
    public static final String KUBERNETES_POLICY_TYPE           = "Kubernetes";
    public static final String POLICY_ACTIVE_STATUS             =  "active";
    public static final String POLICY_AUTO_MANAGED_TYPE         =  "autoManagedType";
    public static final String POLICY_AUTO_MANAGED_LABEL        =  "autoManagedLabel";
    public static final String POLICY_SNAPSHOT_METHOD_NAMEUSE   =  "nameuse";
    public static final String POLICY_CLIENT_TYPE               =  "clientType";
    public static final String SQL_POLICY_AG_DB_PREFERENCE_SKIP = "Skip Availability Databases";
    public static final String SQL_POLICY_AG_DB_PREFERENCE_NONE = "None";
    public static final String SNAPSHOT_FREE_BACKUP_INFO        = "snapshotFreeBackupInfo";
    public static final String CLOUD_PROVIDER                   = "cloudProvider";
    public static final String CLOUD_PROVIDER_ATTR              = "cloudProviderAttributes";
    public static final String CLOUD_ADVANCED_OPTIONS           = "cloudAdvancedOptions";
    public static final String KUBERNETES_ADVANCED_OPTIONS      = "kubernetesAdvancedOptions";

    public static final String FAIL_PARTIAL_BACKUPS                     = "failPartialBackups";
    
    
    public static final String POLICY_FREQUENCY_SCHEDULE        = "Frequency";
    public static final String POLICY_CALENDAR_SCHEDULE         = "Calendar";
    
    
    /**
     * Private so the class cannot be instantiated; super() only runs Object's constructor.
     */
    private SloConstants() {
		super();
    }
	// SLO Engine constants
    public static final Integer SLO_ENGINE_NOT_AUTO_MANAGED = 0;
    /**
     * These managed-mode codes are boxed Integer values 0, 1 and 2; equals compares them by value,
     * whereas == on two Integer objects compares identity.
     */
    public static final Integer SLO_ENGINE_MANAGED_SUBSCRIPTION = 1;
    public static final Integer SLO_ENGINE_MANAGED_TEMPLATE = 2;
	
    // Plugin specific constants
    public static final String VMWARE_SELECTION_STRING_ASSET = "vmware:/?filter=InstanceUUID Equal \"";
    /**
     * The VMware and cloud fragments end with an open double quote, while the RHV and AHV
     * fragments below end with an open single quote, so the value appended after each is left
     * inside that quote.
     */
    public static final String VMWARE_SELECTION_STRING_ASSET_GROUP = "vmware:/?filter=AssetGroup Equal \"";
    /**
     * The RHV filter fragments start at "?filter=" with no scheme of their own, so they form a
     * complete selection only when placed after a prefix such as RHV_SELECTION_STRING_PREFIX.
     */
    public static final String RHV_SELECTION_STRING_PREFIX = "rhv://@";
    public static final String RHV_SELECTION_STRING_ASSET = "?filter=Uuid Equal '";
    public static final String RHV_SELECTION_STRING_ASSET_GROUP = "?filter=AssetGroup Equal '";
    public static final String CLOUD_SELECTION_STRING_ASSET = "cloud:/?filter=ProviderId Equal \"";
    public static final String CLOUD_SELECTION_STRING_ASSET_GROUP = "cloud:/?filter=AssetGroup Equal \"";
    public static final String CLOUD_CAPABILITIES = "capabilities";
    public static final String CLOUD_FILTER_CONTAINS = "contains";
    // AHV Plugin specific constants
    public static final int AHV_USE_VIRTUAL_MACHINE = 6;
    public static final boolean AHV_BLOCK_INCREMENTAL = true;
    // AHV VM Backup
    // nutanix-ahv://@{uuid of VM}
    public static final String AHV_SELECTION_STRING_PREFIX = "Nutanix-AHV://@";
    // AHV VM Group
    // nutanix-ahv:/?filter=AssetGroup Equal '{Resource_group name}
    public static final String AHV_VMGROUP_SELECTION_STRING_PREFIX = "Nutanix-AHV:/";
    /**
     * The AHV asset filter spells the field "uuid" in lower case, unlike "Uuid" in the RHV filter,
     * so the two fragments cannot be swapped.
     */
    public static final String AHV_SELECTION_STRING_ASSET = "?filter=uuid Equal '";
    public static final String AHV_SELECTION_STRING_ASSET_GROUP = "?filter=AssetGroup Equal '";
    public static final String AHV_UUID = "vmUUID";
    public static final String AHV_CLUSTER_STR = "cluster";
    public static final String AST_AHV_PLUGIN_TYPE = "ahv";
    
    // Kubernetes specific constants
    public static final String KUBERNETES_SELECTION_STRING_PREFIX = "kubernetes:/?filter=";
    /**
     * The %s placeholders suit String.format; for example the prefix plus format(cluster filter,
     * "c1") plus " and " plus format(kind filter, "Pod") gives kubernetes:/?filter=clusterFqdn eq
     * 'c1' and kind eq 'Pod'.
     */
    public static final String KUBERNETES_SELECTION_STRING_FILTER_CLUSTER = "clusterFqdn eq '%s'";
    public static final String KUBERNETES_SELECTION_STRING_FILTER_KIND = "kind eq '%s'";
    public static final String KUBERNETES_SELECTION_STRING_FILTER_UID = "uid eq '%s'";
    public static final String KUBERNETES_SELECTION_STRING_ODATA_AND_OP = " and ";

    // Asset Service Response attributes
    public static final String BACKUP_STU                      = "backupStu";
    /**
     * Keys read from asset service responses; the transaction-log backup storage has its own key,
     * separate from backupStu.
     */
    public static final String BACKUP_STU_TLOG                 = "backupStuForTlog";
    public static final String DUPLICATION_STU                 = "duplicationStu";
    public static final String REPLICATION_STU                 = "replicationStu";
    public static final String CLOUD_REPLICATION_STU           = "cloudReplicationStu";
    public static final String BACKUP_FROM_SNAPSHOT_STU        = "backupFromSnapshotStu";
    public static final String KUBERNETES_CLUSTER_FQDN         = "clusterFqdn";

    // Things used for component tests
    public static final String COMP_TEST_BACKUP_STU                 = "compTestSTU987654321";
    public static final String COMP_TEST_BACKUP_STU_TLOG            = "compTestSTU987654321_tlog";
    public static final String COMP_TEST_DUP_STU                    = "compTestSTU987654321_dup";
    public static final String COMP_TEST_UPDATE_BACKUP_STU          = "compTestSTU987654321_updateBck";
    public static final String COMP_TEST_UPDATE_BACKUP_STU_TLOG     = "compTestSTU987654321_updateBck_tlog";
    public static final String COMP_TEST_UPDATE_DUP_STU             = "compTestSTU987654321_updatedup";
    public static final String COMP_TEST_CLOUD_REPLICATION_TARGET   = "603c92f7-89ac-1648-2425-62812bcd512comTestCldReplicationTarget";
    public static final String COMP_TEST_CLOUD_REPLICATION_TARGET_SECOND = "603c92f7-89ac-1648-2425-62812bcd512comTestCldReplicationTarget2";
    public static final String ENUM_INVALID_WORKLOAD           = "Unsupported workload type";

    // Policy management version
    public static final Integer LASSEN_VERSION                 = 1;
    /**
     * LASSEN_VERSION and MAMMOTH_VERSION set the supported range 1 to 3 through MIN_VERSION and
     * CURRENT_MAX_VERSION; 2 lies inside that range though no constant names it.
     */
    public static final Integer MAMMOTH_VERSION                  = 3;
    /**
     * Because these are Integer rather than int fields, they are not compile-time constants, so
     * this qualified reference reads MAMMOTH_VERSION during class initialisation and must stay
     * below it; moved above, it would read null.
     */
    public static final Integer CURRENT_MAX_VERSION                = SloConstants.MAMMOTH_VERSION;
    public static final Integer MIN_VERSION                    = SloConstants.LASSEN_VERSION;

    /**
     * Returns the version to work with: an Integer inside MIN_VERSION..CURRENT_MAX_VERSION
     * inclusive is kept, and anything else, including null, a non-Integer such as the String "2",
     * or an out-of-range number, falls back to CURRENT_MAX_VERSION. Examples: 1 gives 1, 3 gives
     * 3, 0 gives 3, 4 gives 3.
     */
    public static Integer getVersionContext(final Object version) {
        Integer result = CURRENT_MAX_VERSION;
        if (null != version && version instanceof Integer) {
            Integer tempResult = (Integer) version;
            if (tempResult >= MIN_VERSION && tempResult <= CURRENT_MAX_VERSION) {
                result = tempResult;
            }
        }
        return result;
    }

    /**
     * Attribute names looked up in asset records; the spellings differ per plugin, e.g. RHV_UUID
     * is "uuid" while K8S_UUID below is "uid".
     */
    public static final String VMWARE_INSTANCE_UUID_STR="instanceUuid";
    public static final String RHV_MANAGER_STR="rhvManager";
    public static final String RHV_UUID="uuid";
    public static final String SQL_HOST_NAME_STR="hostName";
    public static final String SQL_INSTANCE_NAME_STR="instanceName";
    public static final String DISPLAY_NAME="displayName";
    public static final String SQL_AG_NAME="agName";
    public static final String SQL_CLIENT_NAME="clientName";
    public static final String SQL_AG_CLUSTER="clusterName";
    public static final String SQL_AG_GROUP_ID="groupId";

    /**
     * Plugin type strings are all lower case, unlike the policy type values near the top.
     */
    public static final String AST_VMWARE_PLUGIN_TYPE="vmware";
    public static final String AST_RHV_PLUGIN_TYPE="rhv";
    public static final String AST_MSSQL_PLUGIN_TYPE="mssql";
    public static final String AST_CLOUD_PLUGIN_TYPE="cloud";
    public static final String AST_KUBERNETES_PLUGIN_TYPE="kubernetes";
    public static final String K8S_UUID="uid";
    public static final String K8S_KIND="kind";
    public static final String AST_CLOUD_HOST_ID="hostId";

    public static final String AST_TYPE_APPLICATION="application";

    public static final String MULTI_ASSET_LOCK_NAME   = "multi-asset-per-sub-lock";

    /**
     * JSON_SCHEDULES and JSON_POLICY_SCHEDULES hold the same text "schedules", as do
     * JSON_POLICY_ACTIVE and POLICY_ACTIVE_STATUS with "active", so either name of a pair matches
     * the same key.
     */
    public static final String JSON_SCHEDULES="schedules";
    public static final String JSON_POLICY_ATTR = "policyAttributes";
    public static final String JSON_POLICY_NAME="policyName";
    public static final String JSON_POLICY_BACKUP_SELECTIONS = "backupSelections";
    public static final String JSON_POLICY_CLIENTS = "clients";
    public static final String JSON_POLICY_TYPE = "policyType";
    public static final String JSON_POLICY = "policy";
    public static final String JSON_ATTR="attributes";
    public static final String JSON_DATA="data";

    public static final String JSON_POLICY_STORAGE = "storage";
    public static final String JSON_POLICY_STORAGE_IS_SLP = "storageIsSLP";
    public static final String JSON_POLICY_ACTIVE = "active";
    public static final String JSON_POLICY_SNAPSHOT_METHOD = "snapshotMethodArgs";
    public static final String JSON_POLICY_SCHEDULES = "schedules";
    public static final String JSON_POLICY_ACCL = "useAccelerator";
    public static final String JSON_POLICY_RETAIN_SNAPSHOT = "retainSnapshot";
    public static final String JSON_POLICY_DB_OPTIONS = "databaseOptions";
    public static final String JSON_POLICY_TLOG_OPTIONS = "transactionLogOptions";
    public static final String JSON_POLICY_AVAILABILITY_DB_PREFERENCE = "availabilityDatabaseBackupPreference";
    // Cloud specific policy attributes
    public static final String JSON_POLICY_CREATE_REGIONAL_SNAP = "createRegionalSnap";
    public static final String JSON_POLICY_BLOCK_INCR = "blockIncremental";
    public static final String JSON_POLICY_GRANULAR_RESTORE = "granularRestore";
    public static final String JSON_POLICY_RESOURCE_GROUP = "resourceGroup";
    public static final String JSON_POLICY_RESOURCE_GROUP_REGION = "region";
    public static final String JSON_POLICY_RESOURCE_GROUP_NAME = "name";
    public static final String JSON_POLICY_RESOURCE_GROUP_SUB_ID = "subscriptionId";

    // Access control metadata
    public static final String ACCESS_CONTROL_ID = "accessControlId";
    public static final String META_PREFIX = "?meta=";
    /**
     * Both parts are compile-time String constants, so this is a constant too, equal to
     * "?meta=accessControlId".
     */
    public static final String META_ACCESS_CONTROL_ID = META_PREFIX + ACCESS_CONTROL_ID;

    /**
     * Collections.singleton returns an immutable one-element set holding accessControlId; add or
     * remove calls on it throw UnsupportedOperationException.
     */
    public static final Set<String> META_ARGS = Collections
        .singleton(ACCESS_CONTROL_ID);

    /**
     * The namespaces form a path: each deeper one repeats the segments of the one before
     * (PROTECTION, then PROTECTION_PLAN, then SLO), and the operation namespaces below start with
     * OPERATIONS followed by PROTECTION and PROTECTION_PLAN and then the operation name.
     */
    public static final Namespace BASE_NAMESPACE =  new Namespace("PROTECTION");
    public static final Namespace PP_NAMESPACE = new Namespace("PROTECTION",
        "PROTECTION_PLAN");
    public static final Namespace SLO_OBJECTTYPE_NAMESPACE = new Namespace(
        "PROTECTION", "PROTECTION_PLAN", "SLO");

    // Needed for subscription to objects
    public static final Namespace SLO_SUBSCRIBE_OPERATION = new Namespace(
        "OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "SUBSCRIBE");

    // Needed for managing policies
    public static final Namespace SLO_DELEGATE_POLICY_OPERATION = new Namespace(
        "OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_POLICY_ATTRIBUTES");

    // Needed for managing non-tlog schedules
    public static final Namespace SLO_DELEGATE_SCHEDULE_FULL_INCR_OPERATION = new Namespace(
            "OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_SCHEDULE_FULL_INCR_ATTRIBUTES");

    // Needed for managing tlog schedules
    public static final Namespace SLO_DELEGATE_SCHEDULE_TLOG_OPERATION = new Namespace(
            "OPERATIONS", "PROTECTION", "PROTECTION_PLAN", "DELEGATE_SCHEDULE_TLOG_ATTRIBUTES");

    public static final String ACCESS_CONTROL_ATTRIBUTE_SLO_NAME = "sloName";

    public static final String ACCESS_CONTROL_ATTRIBUTE_SLO_DESCRIPTION = "sloDescription";

	public static final String ACCESS_CONTROL_ATTRIBUTE_INITIAL_OWNER_ROLES = "initialOwnerRoles";

    // logging timers
    public static final Integer CLEANUP_ORPHANED_POLICIES_TIME_MINUTES = 240;

    /**
     * Interval values are minutes: 240 is four hours, matching the cleanup interval above.
     */
    public static final Integer UPGRADE_LASSEN_SLO_TIME_MINUTES        = 240;

    public static final Integer REFRESH_NON_ACCESS_CONTROL_SLO_TIME_MINUTES = 240;

    public static final Integer SUBSCRIPTION_UPGRADE_INCOMPLETE_TIME_MINUTES = 5;
    /**
     * 1440 minutes is one day, against 5 minutes for the incomplete case.
     */
    public static final Integer SUBSCRIPTION_UPGRADE_COMPLETE_TIME_MINUTES = 1440;
    public static final Integer MIGRATE_CIP_COMPLETE_INTERVAL_MINUTES = 240;
}
