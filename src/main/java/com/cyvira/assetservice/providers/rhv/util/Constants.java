/*
 * Holds the fixed names the RHV asset provider uses: JSON schema references for each request and
 * response, access-control namespaces, OData field paths, and maps from API field paths to query
 * paths. Namespaces are built once at class load from a few base namespaces, and the helper
 * methods append a manager name, an asset id or an operation to those bases. Static blocks fill
 * lookup maps keyed by API field paths, and getters choose the map for a RhvAssetType; VM and VM
 * group are the only types given entries. Static initialisers run in textual order, so every base
 * constant and map must be assigned above any line that reads it.
 */
package com.cyvira.assetservice.providers.rhv.util;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.data.domain.Sort;

/**
 * Has only static members; the private constructor below stops the class from being instantiated.
 */
public class Constants {

    private Constants() {
    }

    /**
     * Each schema URI is a relative reference to a JSON file, with a fragment that points into
     * that file's components/schemas section. URI.create throws IllegalArgumentException on bad
     * syntax, and here that would happen while the class is first loaded, failing every user of
     * these constants.
     */
    public static final URI RHV_ASSET_BY_ID_REQUEST_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/assetByIdRequest");
    public static final URI RHV_ASSET_BY_ID_RESPONSE_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/assetByIdResponse");
    public static final URI RHV_ASSETS_REQUEST_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/assetsRequest");
    public static final URI RHV_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/assetsResponse");
    public static final URI RHV_RELATED_ASSETS_REQUEST_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/relatedAssetsRequest");
    public static final URI RHV_RELATED_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/relatedAssetsResponse");
    public static final URI RHV_ASSET_COUNT_REQUEST_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/assetsCountRequest");
    public static final URI RHV_ASSET_COUNT_RESPONSE_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/assetsCountResponse");
    /**
     * Create and update requests point into a different schema file from the read requests above,
     * and delete requests into a third.
     */
    public static final URI RHV_CREATE_ASSET_SCHEMA_REQUEST_URI = URI.create("./rhv_write_asset_schema.json#/components/schemas/createAssetsRequest");
    public static final URI RHV_CREATE_ASSET_SCHEMA_RESPONSE_URI = URI.create("./rhv_write_asset_schema.json#/components/schemas/createOrUpdateAssetsResponse");
    public static final URI RHV_UPDATE_ASSET_SCHEMA_REQUEST_URI = URI.create("./rhv_write_asset_schema.json#/components/schemas/updateAssetsRequest");
    /**
     * The update response uses the same createOrUpdateAssetsResponse fragment as the create
     * response, so a change to that schema affects both operations.
     */
    public static final URI RHV_UPDATE_ASSET_SCHEMA_RESPONSE_URI = URI.create("./rhv_write_asset_schema.json#/components/schemas/createOrUpdateAssetsResponse");
    public static final URI RHV_DELETE_ASSET_SCHEMA_REQUEST_URI = URI.create("./rhv_delete_asset_schema.json#/components/schemas/deleteAssetsRequest");
    public static final URI RHV_DELETE_ASSET_SCHEMA_RESPONSE_URI = URI.create("./rhv_delete_asset_schema.json#/components/schemas/deleteAssetsResponse");
    public static final URI RHV_ADD_ASSETS_PROTECTION_REQUEST_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/addAssetsProtectionRequest");
    public static final URI RHV_ADD_ASSETS_PROTECTION_RESPONSE_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/addAssetsProtectionResponse");
    public static final URI RHV_ASSET_CLEANUP_SCHEMA_REQUEST_URI = URI.create("./rhv_asset_schema.json#/components/schemas/assetsCleanupRequest");
    public static final URI RHV_ASSET_CLEANUP_SCHEMA_RESPONSE_URI = URI.create("./rhv_asset_schema.json#/components/schemas/assetsCleanupResponse");
    public static final URI RHV_REMOVE_ASSETS_PROTECTION_REQUEST_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/removeAssetsProtectionRequest");
    public static final URI RHV_REMOVE_ASSETS_PROTECTION_RESPONSE_SCHEMA_URI = URI.create("./rhv_asset_schema.json#/components/schemas/removeAssetsProtectionResponse");

    /**
     * Collections.singleton returns an immutable set holding only accessControlId; calling add or
     * remove on it throws UnsupportedOperationException.
     */
    public static final Set<String> GET_META_ARGS = Collections.singleton("accessControlId");
    /**
     * These two root names are private and reach callers only through the namespaces built from
     * them below.
     */
    private static final String OBJECT_TYPES = "OBJECT_TYPES";
    private static final String OPERATIONS = "OPERATIONS";

    public static final String ASSETS = "ASSETS";
    public static final String RHV = "RHV";

    public static final String VM = "VM";
    public static final String RHVMGR = "RHVMGR";
    public static final String VMGROUP = "VMGROUP";
    public static final String WORKLOAD_ACCESS = "WORKLOAD_ACCESS";

    public static final String DISPLAY_NAME = "displayName";

    public static final String OPERATION_RESPONSE = "operationResponse";

    /**
     * This is a regular expression, not a literal: each pipe is escaped because an unescaped |
     * means alternation. It matches the exact text |ASSETS|RHV|RHVMGR|. For example,
     * "|ASSETS|RHV|RHVMGR|mgr1|VM|u1".split with this pattern gives "" and "mgr1|VM|u1", since a
     * match at the very start yields a leading empty element, and splitting the second element on
     * PIPE_PARSE then gives mgr1, VM and u1.
     */
    public static final String RHVMGR_NAMESPACE_PARSE = "\\|ASSETS\\|RHV\\|RHVMGR\\|";
    /**
     * Also a regex, so split(PIPE_PARSE) cuts at each literal pipe character.
     */
    public static final String PIPE_PARSE = "\\|";

    public static final String RHV_ASSET_RESOURCE_TYPE_VM = "rhvAssetVM";
    public static final String RHV_ASSET_RESOURCE_TYPE_VMGROUP = "rhvAssetVMGroup";

    public static final String RHV_RESOURCE_TYPE_ASSETS_COUNT = "rhvAssetsCount";
    public static final String RHV_RESOURCE_TYPE_ASSETS_CLEANUP_COUNT = "rhvAssetsCleanupCount";

    public static final String RHV_RESOURCE_TYPE_ASSET_NAMESPACE = "rhvAssetNamespace";
    public static final String RHV_ASSET_TYPE_VM = "vm";
    public static final String RHV_ASSET_TYPE_VMGROUP = "vmGroup";
    public static final String RELATIONSHIP_TYPE_WITHIN = "within";
    public static final String RELATIONSHIP_NAME_ASSET_GROUPS = "asset-groups";
    public static final String RHV_ASSET_ATTRIBUTES = "AST_RHV_VM_Attributes";
    public static final String RHV_TAG = "AST_VM_Tag";
    public static final String RHV_NETWORK = "AST_VM_Network";
    public static final String RHV_STORAGE_DOMAIN = "AST_VM_Storage";
    public static final String RHV_ASSET_GROUP = "AST_Asset_Group";
    public static final String AST_DISCOVERY = "AST_Discovery";
    public static final String AST_ACTIVE_PROTECTION = "AST_Asset_Active_Protection";
    public static final String AST_ACTIVE_PROTECTION_DETAILS = "AST_Asset_Active_Protection_Details";
    public static final String AST_ACTIVE_PROTECTION_BACKUP_DETAILS = "EMM_V_AST_Active_Protection_Details";
    public static final String NBWEBSVC = "NBWEBSVC";
    public static final String CATALOG = "NBDB";
    public static final String RHV_WORKLOAD_TYPE = "RHV";
    public static final String RHV_ASSET_TYPE = "Virtual Machine";

    /**
     * Declaration order matters here: RHV_ASSETS_BASE_NAMESPACE must be assigned before the next
     * two lines read it, otherwise they would receive null as their parent.
     */
    public static final Namespace RHV_ASSETS_BASE_NAMESPACE = new Namespace(ASSETS, RHV);
    public static final Namespace RHV_VM_NAMESPACE = new Namespace(RHV_ASSETS_BASE_NAMESPACE, RHVMGR, VM);
    public static final Namespace RHV_VM_GROUP_NAMESPACE = new Namespace(RHV_ASSETS_BASE_NAMESPACE, RHVMGR, VMGROUP);

    /**
     * The object-type and operation namespaces start from their own root names instead of from
     * RHV_ASSETS_BASE_NAMESPACE, though they also carry ASSETS and RHV.
     */
    private static final Namespace OBJECT_TYPES_BASE_NAMESPACE = new Namespace(OBJECT_TYPES, ASSETS, RHV);
    private static final Namespace OPERATION_BASE_NAMESPACE = new Namespace(OPERATIONS, ASSETS, RHV);

    /**
     * RHVMGR_NAMESPACE is the parent of every per-manager namespace the helper methods build, so
     * it too must stay above any initialiser that reads it.
     */
    public static final Namespace RHVMGR_NAMESPACE = new Namespace(RHV_ASSETS_BASE_NAMESPACE, RHVMGR);
    private static final Namespace VM_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, VM);

    /**
     * Uses WORKLOAD_ACCESS in place of RHV, so it does not share the RHV operation base.
     */
    public static final Namespace RHV_OPERATION_WORKLOAD = new Namespace(OPERATIONS, ASSETS, WORKLOAD_ACCESS);
    /**
     * The update, delete, add and view namespaces hang directly off OPERATIONS, while protect and
     * cleanup below start from OPERATION_BASE_NAMESPACE and therefore also carry ASSETS and RHV.
     */
    public static final Namespace RHV_OPERATION_UPDATE = new Namespace(OPERATIONS, Operations.OPERATION_UPDATE.getString());
    public static final Namespace RHV_OPERATION_DELETE = new Namespace(OPERATIONS, Operations.OPERATION_DELETE.getString());
    public static final Namespace RHV_OPERATION_ADD = new Namespace(OPERATIONS, Operations.OPERATION_ADD.getString());
    public static final Namespace RHV_OPERATION_VIEW = new Namespace(OPERATIONS, Operations.OPERATION_VIEW.getString());
    public static final Namespace RHV_OPERATION_PROTECT = new Namespace(OPERATION_BASE_NAMESPACE, Operations.OPERATION_PROTECT.getString());
    public static final Namespace RHV_OPERATION_CLEANUP =
            new Namespace(OPERATION_BASE_NAMESPACE, Operations.OPERATION_CLEANUP_ASSETS.getString());

    /**
     * Lists the same four parts as VM_OPERATION_NAMESPACE, but in one flat constructor call rather
     * than by nesting on OPERATION_BASE_NAMESPACE.
     */
    private static final Namespace VM_OPERATIONS_BASE_NAMESPACE = new Namespace(OPERATIONS, ASSETS, RHV, VM);
    public static final Namespace VM_RECOVER_OPERATION_NAMESPACE =
            new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_RECOVER.getString());
    public static final Namespace VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE =
            new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_RESTORE_OVERWRITE.getString());
    /**
     * Unlike the VM operations around it, restore destination is built on the RHV operation base
     * without VM.
     */
    public static final Namespace RESTORE_DESTINATION_OPERATION_NAMESPACE =
            new Namespace(OPERATION_BASE_NAMESPACE, Operations.OPERATION_RESTORE_DESTINATION.getString());
    public static final Namespace VM_ADD_OPERATION_NAMESPACE =
            new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_ADD.getString());
    public static final Namespace VM_UPDATE_OPERATION_NAMESPACE =
            new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_UPDATE.getString());
    public static final Namespace VM_DELETE_OPERATION_NAMESPACE =
            new Namespace(VM_OPERATIONS_BASE_NAMESPACE, Operations.OPERATION_DELETE.getString());

    /**
     * RHV_VM_OBJECT_TYPE_NAMESPACE and VM_OBJECT_TYPE_NAMESPACE further down are built from the
     * same arguments, as are the two VM group object-type constants; each line still creates its
     * own object.
     */
    public static final Namespace RHV_VM_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, VM);
    public static final Namespace RHV_VMGROUP_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, VMGROUP);
    /**
     * A null name returns the shared RHVMGR_NAMESPACE constant itself rather than a new object;
     * any non-null name produces a new namespace with the name added after the manager part.
     */
    public static Namespace getNamespaceForRhvMgr(String rhvMgrName) {
        if(rhvMgrName == null) return RHVMGR_NAMESPACE;
        return new Namespace(RHVMGR_NAMESPACE, rhvMgrName);
    }

    /**
     * There is no null check here, unlike getNamespaceForRhvMgr. The name is passed straight to
     * the Namespace constructor.
     */
    public static Namespace getNamepsaceForRhvMgrVMs(String rhvMgrName) {
        return new Namespace(RHVMGR_NAMESPACE, rhvMgrName, VM);
    }

    /**
     * Builds the namespace for one manager's VM groups: RHVMGR_NAMESPACE, then the manager name,
     * then VMGROUP.
     */
    public static Namespace getNamepsaceForRhvMgrVMGroups(String rhvMgrName) {
        return new Namespace(RHVMGR_NAMESPACE, rhvMgrName, VMGROUP);
    }

    /**
     * Spells out RHVMGR on the assets base instead of starting from RHVMGR_NAMESPACE, then adds
     * the manager name, VM and the VM's UUID, giving one namespace per VM; for manager mgr1 and
     * UUID u1 the parts after the base are RHVMGR, mgr1, VM, u1.
     */
    public static Namespace getNamepsaceForVMsManagedByRhvMgr(String rhvMgrName, String vmUUID) {
        return new Namespace(RHV_ASSETS_BASE_NAMESPACE, RHVMGR, rhvMgrName, VM, vmUUID);
    }

    /**
     * Same shape as the per-VM namespace, with VMGROUP and the group's guid in place of VM and the
     * UUID.
     */
    public static Namespace getNamespaceForVMGroupForRhvMgr(String rhvMgrName, String guid) {
        return new Namespace(RHV_ASSETS_BASE_NAMESPACE, RHVMGR, rhvMgrName, VMGROUP, guid);
    }

    /**
     * The result has the same parts as the RHV_OPERATION_UPDATE family, OPERATIONS plus the
     * operation's string, so passing OPERATION_UPDATE gives the same parts as
     * RHV_OPERATION_UPDATE. A null operation throws NullPointerException from getString().
     */
    public static Namespace getOperationNamespaceForRhvMgr(Operations operation)
    {
        return new Namespace(OPERATIONS, operation.getString());
    }

    /**
     * Nests under VM_OPERATION_NAMESPACE, so the result carries OPERATIONS, ASSETS, RHV, VM and
     * then the operation's string; a null operation throws NullPointerException.
     */
    public static Namespace getOperationNamespaceForVM(Operations operation)
    {
        return new Namespace(VM_OPERATION_NAMESPACE, operation.getString());
    }

    public static final Namespace VM_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, VM);
    public static final Namespace VMGROUP_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, VMGROUP);

    public static final Namespace RHVMGR_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, RHVMGR);

    /**
     * OData field names
     */
    public static final String ODATA_IN_82_PLUS_CLUSTER = "cluster";
    /**
     * These bare names can be wrapped with TOLOWER_PREFIX and TOLOWER_SUFFIX: "tolower(" +
     * "cluster" + ")" gives "tolower(cluster)", the same text as ODATA_82_PLUS_CLUSTER.
     */
    public static final String ODATA_IN_82_PLUS_DATACENTER = "datacenter";
    public static final String ODATA_IN_82_PLUS_UUID = "vmUuid";

    public static final String TOLOWER_PREFIX = "tolower(";
    public static final String TOLOWER_WITHOUT_VALUE = "tolower('')";
    public static final String TOLOWER_SUFFIX = ")";
    public static final String SINGLE_QUOTES = "'";
    /**
     * In OData a single quote inside a quoted string literal is written as two single quotes, so a
     * value O'Neil becomes 'O''Neil' once each SINGLE_QUOTES is replaced by DOUBLE_SINGLE_QUOTES
     * and the result is wrapped in SINGLE_QUOTES.
     */
    public static final String DOUBLE_SINGLE_QUOTES = "''";
    public static final char SINGLE_QUOTES_CHAR = '\'';

    /**
     * OData field names of extended attributes
     */
    public static final String ODATA_82_CLUSTER = "extendedAttributes/cluster";
    /**
     * Every path in this group addresses a field under extendedAttributes, one per attribute.
     */
    public static final String ODATA_82_DISPLAYNAME = "extendedAttributes/displayName";
    public static final String ODATA_82_DATACENTER = "extendedAttributes/datacenter";
    public static final String ODATA_82_STORAGEDOMAIN = "extendedAttributes/storageDomain";
    public static final String ODATA_82_TAG = "extendedAttributes/tag";
    public static final String ODATA_82_TEMPLATENAME = "extendedAttributes/templateName";
    public static final String ODATA_82_UUID = "extendedAttributes/uuid";

    /**
     * This group maps the same attributes to other paths: cluster, datacenter and UUID are wrapped
     * in tolower so comparisons ignore case, display name sits under commonAssetAttributes, and
     * storage domains and tags go through a collection path followed by a field name.
     */
    public static final String ODATA_82_PLUS_CLUSTER = "tolower(cluster)";
    public static final String ODATA_82_PLUS_DISPLAYNAME = "commonAssetAttributes/displayName";
    public static final String ODATA_82_PLUS_DATACENTER = "tolower(datacenter)";
    public static final String ODATA_82_PLUS_STORAGEDOMAIN = "storageDomains/storageDomainName";
    public static final String ODATA_82_PLUS_TAG = "tags/tagName";
    public static final String ODATA_82_PLUS_TEMPLATENAME = "templateName";
    public static final String ODATA_82_PLUS_UUID = "tolower(vmUuid)";

    public static final String ODATA_82_PLUS_RHVMANAGER = "rhvManager";

    /**
     * RHV_VM_ASSET_RELATIONSHIPS is created at its declaration, so it already exists when the
     * static block below puts entries into it; the other three are blank finals that the block
     * must assign before anything reads them.
     */
    private static final Map<String, String> RHV_VM_ASSET_RELATIONSHIPS = new HashMap<>();
    private static final Map<String, Pair<String, List<String>>> RHV_VM_ASSET_RELATIONSHIP_FIELDS;
    private static final Map<String, String> RHV_VM_GROUP_RELATIONSHIPS;
    private static final Map<String, Pair<String, List<String>>> RHV_VM_GROUP_RELATIONSHIP_FIELDS;

    static {
        // Each value is a path, a space and an alias. For "rhvasset.tags tags" the alias is tags,
        // matching the first element of the Pair stored under the same key in
        // RHV_VM_ASSET_RELATIONSHIP_FIELDS; the activeProtections alias is also the prefix used by
        // the filter and sort maps below.
        RHV_VM_ASSET_RELATIONSHIPS.put("tags", "rhvasset.tags tags");
        RHV_VM_ASSET_RELATIONSHIPS.put("storageDomains", "rhvasset.storageDomains storageDomains");
        RHV_VM_ASSET_RELATIONSHIPS.put("networks", "rhvasset.networks networks");
        // Three keys, the short protection path, its commonAssetAttributes form and the
        // inherited-asset form, all map to the same value.
        RHV_VM_ASSET_RELATIONSHIPS.put("activeProtection.protectionDetailsList", "asset.allActiveProtectionDetails activeProtections");
        RHV_VM_ASSET_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList", "asset.allActiveProtectionDetails activeProtections");
        RHV_VM_ASSET_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset",
                "asset.allActiveProtectionDetails activeProtections");

        RHV_VM_ASSET_RELATIONSHIP_FIELDS = new HashMap<>();

        // Each Pair holds an alias and the field names read through it. Only the short protection
        // key has an entry here, so looking up the commonAssetAttributes forms returns null
        // although RHV_VM_ASSET_RELATIONSHIPS holds them.
        RHV_VM_ASSET_RELATIONSHIP_FIELDS.put("tags", Pair.of("tags", Arrays.asList("tagName")));
        RHV_VM_ASSET_RELATIONSHIP_FIELDS.put("storageDomains",
                Pair.of("storageDomains", Arrays.asList("storageDomainName")));
        RHV_VM_ASSET_RELATIONSHIP_FIELDS.put("networks", Pair.of("networks", Arrays.asList("networkName")));
        // The VM protection list exposes nine fields, including backup time, job and group; the VM
        // group entry below exposes only the first five.
        RHV_VM_ASSET_RELATIONSHIP_FIELDS.put("activeProtection.protectionDetailsList", Pair.of("activeProtections",
                Arrays.asList("protectionPlanName", "policyName", "sloId", "subscriptionId", "isProtectionPlanCustomized",
                        "lastSuccessfulBackupTime", "jobId", "groupId", "groupName")));

        // VM groups have only the protection relationship, read through the assetgroup path under
        // the same activeProtections alias.
        RHV_VM_GROUP_RELATIONSHIPS = new HashMap<>();
        RHV_VM_GROUP_RELATIONSHIPS.put("activeProtection.protectionDetailsList", "assetgroup.activeProtections activeProtections");
        RHV_VM_GROUP_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList",
                "assetgroup.activeProtections activeProtections");

        RHV_VM_GROUP_RELATIONSHIP_FIELDS = new HashMap<>();

        RHV_VM_GROUP_RELATIONSHIP_FIELDS.put("activeProtection.protectionDetailsList", Pair.of("activeProtections",
                Arrays.asList("protectionPlanName", "policyName", "sloId", "subscriptionId", "isProtectionPlanCustomized")));
    }

    /**
     * Picks the map by asset type and then looks up the name; for VM and "tags" it returns the
     * Pair of "tags" and [tagName]. An unknown name returns null, while a null or any other type
     * fails both == checks and throws IllegalArgumentException.
     */
    public static Pair<String, List<String>> getRhvAssetRelationshipFields(RhvAssetType assetType, String relationshipName) {
        if (assetType == RhvAssetType.RHV_ASSET_VM) {
            return RHV_VM_ASSET_RELATIONSHIP_FIELDS.get(relationshipName);
        } else if (assetType == RhvAssetType.RHV_ASSET_GROUP) {
            return RHV_VM_GROUP_RELATIONSHIP_FIELDS.get(relationshipName);
        }

        throw new IllegalArgumentException("Invalid asset type");
    }

    /**
     * Same dispatch as above; for VM and "networks" it returns "rhvasset.networks networks", and
     * for a group and "tags" it returns null.
     */
    public static String getRhvAssetRelationship(RhvAssetType assetType, String relationshipName) {
        if (assetType == RhvAssetType.RHV_ASSET_VM) {
            return RHV_VM_ASSET_RELATIONSHIPS.get(relationshipName);
        } else if (assetType == RhvAssetType.RHV_ASSET_GROUP) {
            return RHV_VM_GROUP_RELATIONSHIPS.get(relationshipName);
        }

        throw new IllegalArgumentException("Invalid asset type");
    }

    /**
     * Returns the map instance itself, the same object the two lookups above read, rather than a
     * copy.
     */
    public static Map<String, String> getAssetRelationships(RhvAssetType assetType) {
        if (assetType == RhvAssetType.RHV_ASSET_VM) {
            return RHV_VM_ASSET_RELATIONSHIPS;
        } else if (assetType == RhvAssetType.RHV_ASSET_GROUP) {
            return RHV_VM_GROUP_RELATIONSHIPS;
        }

        throw new IllegalArgumentException("Invalid asset type");
    }

    /**
     * Keyed by relationship name only, with no asset-type split; the protection key is the bare
     * activeProtection, not the dotted path used as a key in the maps above.
     */
    private static final Map<String, String> VM_ASSET_RELATIONS_SELECT_ID_QUERY = new HashMap<>();

    static {
        VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("tags", "select assetId from RhvTag");
        VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("storageDomains", "select assetId from RhvStorageDomain");
        VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("networks", "select assetId from RhvNetwork");
        VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("activeProtection", "select assetId from AllActiveProtectionDetails");
    }

    /**
     * Returns null for any name other than the four keys; "tags" gives "select assetId from
     * RhvTag".
     */
    public static String getVmAssetRelationSelectIdQuery(String relationshipName) {
        return VM_ASSET_RELATIONS_SELECT_ID_QUERY.get(relationshipName);
    }

    // Bad request error substrings
    public static final String RHV_BAD_NAMED_QUERY_ARGUMENT_EXCEPTION = "Bad named query arguments. ";

    public static final String RHV_ASSET_WRITE_CONTEXT = "RHVAssetWriteContext";

    public static final String RHV_ASSET_PROTECTION_CONTEXT = "RHVAssetProtectionContext";

    public static final String RHV_ASSET_DELETE_CONTEXT = "RHVAssetDeleteContext";

    // Workload family of RHV assets
    public static final String WORKLOAD_FAMILY = "Virtualization";


    //Commonfilter atrribute to hql attribute mapping
    private static final Map<String, String> FILTERABLE_ASSET_COMMON_ATTRIBUTES;
    static {
        // Iteration returns keys in the order they are put here, so displayName comes first and
        // the bare protectionDetailsList key comes last, after every longer key it is a prefix of.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES = new LinkedHashMap<>();//Need to preserve insertion order
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName","asset.displayName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId","asset.providerGeneratedId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime","asset.firstDiscoveredTime");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime","asset.lastDiscoveredTime");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType","asset.workloadType");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily","asset.workloadFamily");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId","asset.accessControlId");
        // Detection method is read from asset.createdBy rather than from a field with a matching
        // name.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod","asset.createdBy");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName","activeProtections.protectionPlanName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName","activeProtections.policyName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId","activeProtections.sloId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId","activeProtections.subscriptionId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized","activeProtections.isProtectionPlanCustomized");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.lastSuccessfulBackupTime","activeProtections.lastSuccessfulBackupTime");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.jobId","activeProtections.jobId");
        // The inherited-asset id and display name map to the groupId and groupName fields under
        // the activeProtections alias.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.assetId","activeProtections.groupId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.displayName","activeProtections.groupName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList","asset.allActiveProtectionDetails");
    }

    /**
     * Values here mostly lack the asset. prefix used for VMs, and first and last discovered times
     * map to createdDateTime and lastModifiedDateTime; the protection keys stop at
     * isProtectionPlanCustomized, matching the five group fields above.
     */
    private static final Map<String, String> FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES;
    static {
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES = new LinkedHashMap<>();//Need to preserve insertion order
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName","displayName");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId","providerGeneratedId");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime","createdDateTime");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime","lastModifiedDateTime");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType","workloadType");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily","workloadFamily");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId","accessControlId");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod","detectionMethod");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName","activeProtections.protectionPlanName");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName","activeProtections.policyName");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId","activeProtections.sloId");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId","activeProtections.subscriptionId");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized","activeProtections.isProtectionPlanCustomized");
        FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList","assetgroup.activeProtections");
    }

    private static final Map<RhvAssetType, Map<String, String>> FILTERABLE_COMMON_ATTRIBUTES;
    static {
        // This block must run after the two map blocks above so it stores the filled maps; a map
        // put for a type here is what every later filter lookup for that type sees.
        FILTERABLE_COMMON_ATTRIBUTES = new EnumMap<>(RhvAssetType.class);
        FILTERABLE_COMMON_ATTRIBUTES.put(RhvAssetType.RHV_ASSET_VM, FILTERABLE_ASSET_COMMON_ATTRIBUTES);
        FILTERABLE_COMMON_ATTRIBUTES.put(RhvAssetType.RHV_ASSET_GROUP, FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES);
    }

    /**
     * Returns null for a type without an entry and for a null type, since EnumMap.get accepts a
     * null key and returns null for it.
     */
    public static Map<String, String> getFilterableCommonAttributes(RhvAssetType assetType) {
        return FILTERABLE_COMMON_ATTRIBUTES.get(assetType);
    }

    //Commonsort atrribute to  hql attribute mapping
    private static final Map<String, String> SORTABLE_ASSET_COMMON_ATTRIBUTES = new HashMap<>();
    static {
        // A plain HashMap, so unlike the filter maps its iteration order is unspecified. Workload
        // type sorts on asset.assetType.workloadType while filtering uses asset.workloadType, and
        // there is no key for the whole protectionDetailsList.
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType","asset.assetType.workloadType");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName","asset.displayName");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId","asset.providerGeneratedId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime","asset.firstDiscoveredTime");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime","asset.lastDiscoveredTime");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily","asset.workloadFamily");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId","asset.accessControlId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod","asset.createdBy");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName","activeProtections.protectionPlanName");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName","activeProtections.policyName");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId","activeProtections.sloId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId","activeProtections.subscriptionId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized","activeProtections.isProtectionPlanCustomized");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.lastSuccessfulBackupTime","activeProtections.lastSuccessfulBackupTime");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.jobId","activeProtections.jobId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.assetId","activeProtections.groupId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.displayName","activeProtections.groupName");
    }

    private static final Map<String, String> SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES = new HashMap<>();
    static {
        // Mirrors the VM group filter map except that it has no key for the whole
        // protectionDetailsList.
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName","displayName");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId","providerGeneratedId");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime","createdDateTime");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime","lastModifiedDateTime");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType","workloadType");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily","workloadFamily");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId","accessControlId");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod","detectionMethod");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName","activeProtections.protectionPlanName");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName","activeProtections.policyName");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId","activeProtections.sloId");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId","activeProtections.subscriptionId");
        SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized","activeProtections.isProtectionPlanCustomized");
    }

    private static final Map<RhvAssetType, Map<String, String>> SORTABLE_COMMON_ATTRIBUTES;
    static {
        SORTABLE_COMMON_ATTRIBUTES = new EnumMap<>(RhvAssetType.class);
        SORTABLE_COMMON_ATTRIBUTES.put(RhvAssetType.RHV_ASSET_VM, SORTABLE_ASSET_COMMON_ATTRIBUTES);
        SORTABLE_COMMON_ATTRIBUTES.put(RhvAssetType.RHV_ASSET_GROUP, SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES);
    }

    /**
     * Returns null for a null type or one without an entry, as the filter getter does.
     */
    public static Map<String, String> getSortableCommonAttributes(RhvAssetType assetType) {
        return SORTABLE_COMMON_ATTRIBUTES.get(assetType);
    }

    private static final Map<RhvAssetType, Sort> ASSET_TYPE_DEFAULT_SORT;
    static {
        ASSET_TYPE_DEFAULT_SORT = new EnumMap<>(RhvAssetType.class);
        // Both defaults sort descending, so the most recently discovered VM or most recently
        // modified group comes first.
        ASSET_TYPE_DEFAULT_SORT.put(RhvAssetType.RHV_ASSET_VM, Sort.by(Sort.Direction.DESC, "asset.lastDiscoveredTime"));
        ASSET_TYPE_DEFAULT_SORT.put(RhvAssetType.RHV_ASSET_GROUP, Sort.by(Sort.Direction.DESC, "lastModifiedDateTime"));
    }

    /**
     * Returns null for a null type or any type not put above.
     */
    public static Sort getAssetTypeDefaultSort(RhvAssetType assetType) {
        return ASSET_TYPE_DEFAULT_SORT.get(assetType);
    }

    /**
     * Computed once, when the class is initialised, from the RHV entry of WorkloadType.
     */
    public static final String VM_WORKLOAD_TYPE = WorkloadType.RHV.getDisplayName();
    /**
     * Joining "a" and "b" with DELIM_COMMA gives "a, b".
     */
    public static final String DELIM_COMMA = ", ";
    // Global API error constants
    public static final String NO_PERMISSION_MESSAGE =
    	    "The user does not have permissions to perform the requested operation ";

    public static final int VALUE_100 = 100;
    public static final int VALUE_0 = 0;
    

    public static final String NAMED_QUERY_GET_ASSET_NAMESPACE = "rhv-get-asset-namespace";
}
