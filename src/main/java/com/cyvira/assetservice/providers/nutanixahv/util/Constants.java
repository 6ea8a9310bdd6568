/*
 * Holds the fixed values shared by the AHV asset provider: JSON schema locations, JSON and
 * query-string keys, table names, JPQL text, access-control namespaces, and lookup tables that map
 * API attribute paths to query paths. Static initializer blocks fill the private maps once, in
 * textual order, when the class is first loaded; the public static methods only read them
 * afterwards. Callers choose per asset type by passing an NtnxAssetResourceType, which selects a
 * relationship join fragment, its selectable fields, filterable or sortable attribute mappings, or
 * a default Sort. The join fragments declare aliases such as activeProtections and networks, and
 * the attribute mappings use those same aliases as path prefixes.
 */
package com.cyvira.assetservice.providers.nutanixahv.util;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetserviceclient.common.Operations;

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
 * Every member is static and every map is assigned during class initialization, so a getter can
 * never see a half-built table. No instance is needed to use any member.
 */
public class Constants {
	
    /**
     * The constants for Nutanix JSON Schema Files
     */

    public static final URI NUTANIX_ASSETS_REQUEST_SCHEMA_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/assetsRequest");
    public static final URI NUTANIX_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/assetsResponse");
    public static final URI NUTANIX_ASSET_COUNT_SCHEMA_RESP_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/assetsCountResponse");
    
    /**
     * The create-or-update pair points at a separate write schema file; most other pairs here
     * point into the shared asset schema file.
     */
    public static final URI NUTANIX_CREATE_OR_UPDATE_ASSETS_REQUEST_SCHEMA_URI = URI.create("./nutanixahv_write_asset_schema.json#/components/schemas/createOrUpdateAssetsRequest");
    public static final URI NUTANIX_CREATE_OR_UPDATE_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./nutanixahv_write_asset_schema.json#/components/schemas/createOrUpdateAssetsResponse");
    
    /**
     * Delete, update, by-id, cleanup and related-assets schemas all resolve inside the same asset
     * schema file as the list and count schemas. Renaming that file means changing each of these
     * URIs.
     */
    public static final URI NUTANIX_DELETE_ASSET_SCHEMA_REQUEST_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/deleteAssetsRequest");
    public static final URI NUTANIX_DELETE_ASSET_SCHEMA_RESPONSE_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/deleteAssetsResponse");
    
    public static final URI NUTANIX_UPDATE_ASSET_SCHEMA_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/updateAssetsResponse");
    
    public static final URI NUTANIX_ASSET_BY_ID_REQUEST_SCHEMA_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/assetByIdRequest");
    public static final URI NUTANIX_ASSET_BY_ID_RESPONSE_SCHEMA_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/assetByIdResponse");
    
    /**
     * Credential validation and topology each use their own schema file, so changes to those
     * payload shapes are made in those files rather than in the shared asset schema.
     */
    public static final URI NUTANIX_VALIDATE_ASSETS_CREDS_REQUEST_SCHEMA_URI = URI.create("./nutanixahv_validate_asset_creds_schema.json#/components/schemas/validateAssetsRequest");
    public static final URI NUTANIX_VALIDATE_ASSETS_CREDS_RESPONSE_SCHEMA_URI = URI.create("./nutanixahv_validate_asset_creds_schema.json#/components/schemas/validateAssetsResponse");
    
    public static final URI NUTANIX_TOPOLOGY_REQUEST_SCHEMA_URI = URI.create("./nutanixahv_topology_schema.json#/components/schemas/topologyRequest");
    public static final URI NUTANIX_TOPOLOGY_RESPONSE_SCHEMA_URI = URI.create("./nutanixahv_topology_schema.json#/components/schemas/topologyResponse");
    
    public static final URI NUTANIX_ASSET_CLEANUP_REQUEST_SCHEMA_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/assetsCleanupRequest");
    public static final URI NUTANIX_ASSET_CLEANUP_RESPONSE_SCHEMA_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/assetsCleanupResponse");
    
    public static final URI NUTANIX_RELATED_ASSETS_REQUEST_SCHEMA_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/relatedAssetsRequest");
    public static final URI NUTANIX_RELATED_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./nutanixahv_asset_schema.json#/components/schemas/relatedAssetsResponse");
    /**
     * The constants for entity types
     */
    public static final String ENTITY_TYPE_CLUSTER = "Cluster";
    public static final String ENTITY_TYPE_VM = "VM";
    public static final String NETWORKS = "networks";

    /**
     * The constants for Asset Service
     */

    // Resource Type for operation response processing
    public static final String NTNX_RESOURCE_TYPE_VM = "ahvAssetVM";
    public static final String NTNX_RESOURCE_TYPE_VMGROUP = "ahvAssetVMGroup";
    public static final String NTNX_RESOURCE_TYPE_CLUSTER = "ahvAssetCluster";
    public static final String NTNX_RESOURCE_TYPE_CONTAINER = "ahvAssetContainer";
    public static final String NTNX_RESOURCE_TYPE_ASSETS_COUNT = "ahvAssetsCount";
    public static final String NTNX_TOPOLOGY = "topology";
    public static final String NUTANIX_ASSET_RESOURCE_TYPE = "ntnxAsset";
    public static final String AHV_RESOURCE_TYPE_ASSET_NAMESPACE = "ahvAssetNamespace";

    public static final String OPERATION_RESPONSE = "operationResponse";
    /**
     * NTNX_OPERATION_RESPONSE, NUTANIX_WORKLOAD_TYPE, NTNX and NTNX_WORKLOAD_TYPE all hold "AHV".
     * Comparing against any of them gives the same result today, but each is a separate constant,
     * so changing one leaves the others as they are.
     */
    public static final String NTNX_OPERATION_RESPONSE = "AHV";
    public static final String UNDERSCORE = "_";

    //Assets Cleanup constants
    public static final String NTNX_RESOURCE_TYPE_ASSETS_CLEANUP = "ntnxAssetsCleanup";
    public static final String CLEANUP_CORR_ID = "assetCleanupID";

    // Constant INFOMAP TABLE Names
    public static final String NUTANIX_ASSET_VM_ATTRIBUTES = "AST_NutanixVM_Attributes";
    public static final String NUTANIX_NETWORKS = "AST_Nutanix_Networks";
    public static final String NUTANIX_CONTAINER_VM_MAPPING_TABLE =  "AST_NutanixContainerVMMapping_Attributes";
    public static final String NUTANIX_CLUSTER_ATTRIBUTES = "AST_NutanixCluster_Attributes";
    public static final String NUTANIX_CONTAINER_ATTRIBUTES = "AST_NutanixContainer_Attributes";

    public static final String NBWEBSVC = "NBWEBSVC";
    public static final String CATALOG =  "NBDB";
    public static final String NUTANIX_WORKLOAD_TYPE = "AHV";
    
    /**
     * CREDNETIAL, VSTYPE and PORT hold capitalized keys ("CredName", "VSType", "Port"), so any
     * exact-match lookup using them depends on this capitalization.
     */
    public static final String CREDNETIAL = "CredName";
    public static final String VSTYPE = "VSType";
    public static final String PORT = "Port";

    public static final String NOTUSED = "notUsed";
    public static final String DISPLAY_NAME ="displayName";

    //Asset Types
    public static final String ASSET_TYPE ="assetType";
    public static final String NTNX_ASSET_TYPE_VM = "vm";
    public static final String NTNX_ASSET_TYPE_VMGROUP = "vmGroup";
    public static final String NTNX_ASSET_TYPE_CLUSTER = "cluster";
    public static final String NTNX_ASSET_TYPE_CONTAINER = "container";

    //asset db regex
    public static final String ASSET_TYPE_REGEX_PREFIX = ".*assetType.?\\s*eq\\s*'";
    public static final String ASSET_TYPE_REGEX_SUFFIX = "'.*";

    /**
     * These patterns need "isRestorable", at most one extra character, then eq and the digit, with
     * anything before and after. Because .* follows the digit, a filter reading "isRestorable eq
     * 10" also matches the first pattern.
     */
    public static final String FILTER_RESTORABLE_CONTAINERS_REGEX = ".*isRestorable.?\\s*eq\\s*1.*";
    public static final String FILTER_NOT_RESTORABLE_CONTAINERS_REGEX = ".*isRestorable.?\\s*eq\\s*0.*";

    // isRestorable filter pattern is a custom filter pattern
    // The regex patterns for ahvcluster filter evaluation
    public static final String IS_RESTORABLE_FILTER_SUBSTITUTE_VALUE = "1 = 1";
    /**
     * Neither pattern contains regex metacharacters, so each one matches only this literal text
     * with exactly one space on each side of the equals sign.
     */
    public static final String IS_RESTORABLE_FILTER_REGEX_PATTERN_1 = "isRestorable = 0";
    public static final String IS_RESTORABLE_FILTER_REGEX_PATTERN_2 = "isRestorable = 1";

    /**
     * {id} is a path placeholder that has to be replaced with the asset identifier to produce a
     * concrete link.
     */
    public static final String NTNX_ASSET_BY_ID_SELF_LINK = "/asset-service/workloads/ahv/assets/{id}";

    /**
     * The constants for discovery and relationship types
     */
    public static final String DISCOVERY_URL = "/cyvira/admin/discovery/workloads/ahv/start";
    public static final String STOP_DISCOVERY_URL = "/cyvira/admin/discovery/workloads/ahv/stop";

    public static final String RELATIONSHIP_TYPE_WITHIN = "within";
    public static final String RELATIONSHIP_NAME_ASSET_GROUPS = "asset-groups";
    public static final String RELATIONSHIP_NAME_ATTR_NAME = "relationshipName";

    /**
     * Prefix for automatically named iSCSI mutual-CHAP credentials; whatever name is appended
     * follows it directly, with no separator.
     */
    public static final String ISCSI_CMS_AUTO_PREFIX = "AHV_ISCSI_MUTUAL_AUTO_";

    /**
     * The constants for credentials
     */
    public static final String CONFIG_CREDENTIALS_URI = "/cyvira/config/credentials";

    //JSON parameters for Nutanix
    public static final String DATA = "data";
    public static final String META = "meta";
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String INITIALACCESS = "initialAccess";
    public static final String ROLEID = "roleId";
    public static final String PROPAGATION = "propagation";
    public static final String OPERATION_LIST = "operations"; 
    public static final String ATTRIBUTES = "attributes";
    public static final String CREDENTIALREQUEST = "credentialRequest";
    public static final String NAME = "name";
    public static final String TAG = "tag";
    public static final String DESCRIPTION = "description";
    public static final String CONTENTS = "contents";

    //Initiator Password constants
    public static final String INITIATOR_KEY = "password";
    public static final String ISCSI_DESCRIPTION = "CyviRa managed credential for iSCSI CHAP password";
    public static final String ISCSI_TAG = "AHV-ISCSI-CHAP";

    /**
     * The constants for Nutanix Host details APIs
     */
    public static final String HOSTS_URL = "/cyvira/config/hosts";
    public static final String HOST = "hosts";
    public static final String UUID = "uuid";
    /**
     * Both filters are format strings with one %s. For example, String.format(HOSTNAME_FILTER,
     * "host1") gives ?filter=hostName eq 'host1'. A value that itself contains a single quote
     * would end the OData literal early unless it is first doubled, as DOUBLE_SINGLE_QUOTES shows.
     */
    public static final String HOSTNAME_FILTER = "?filter=hostName eq '%s'";
    public static final String CREDNAME_FILTER = "?filter=name eq '%s'";
    public static final String QUERY_HOSTNAME = "hostName";
    /**
     * The query key for the renewal interval names its unit, days, in the key itself.
     */
    public static final String QUERY_RENEWAL_INTERVAL = "passwordRenewIntervalDays";
    public static final String ROLE = "role";
    public static final String RELATION = "relationships";

    /**
     * Keys naming the access definition, role and operation objects in access-control payloads.
     */
    public static final String ACCESSDEFINITION = "accessDefinition";
    public static final String ACCESSCTRLROLE = "accessControlRole";
    public static final String ACCESSCTRLOPER = "accessControlOperation";

    //CyviRa Password length
    public static final Integer MAX_PASS_LEN = 16;
    /**
     * The constants for access control service
     */

	public static final Set<String> GET_META_ARGS = Collections.singleton("accessControlId");
	
    /**
     * Private because its only use is building OBJECT_TYPES_BASE_NAMESPACE below.
     */
    private static final String OBJECT_TYPES = "OBJECT_TYPES";
    public static final String ASSETS = "ASSETS";
    public static final String NTNX = "AHV";
    public static final String VM = "VM";
    public static final String NTNXCLSTR = "CLUSTER";
    public static final String CONTAINER = "CONTAINER";
    public static final String VMGROUP = "VMGROUP";
    public static final String WORKLOAD_ACCESS = "WORKLOAD_ACCESS";   
    
    public static final String NTNX_WORKLOAD_TYPE = "AHV";   
    public static final String NTNX_WORKLOAD_FAMILY = "Virtualization";

    /**
     * Private because its only use is building NTNX_OPERATION_VIEW below.
     */
    private static final String OPERATIONS = "OPERATIONS";
    
    public static final String CONTAINER_PERMISSION = "permissionOnContainers";
    /**
     * A fixed correlation ID value, the same on every use.
     */
    public static final String NTNX_DUMMY_CORR_ID = "AHVDummyCorrID";
    public static final String CONTAINERS = "containers";
    public static final String VMS = "vms";

    /**
     * Built from the segments OBJECT_TYPES, ASSETS, AHV. The object-type namespaces below pass
     * this as their parent, so it must be declared above them; a static field cannot be read by
     * simple name before its declaration.
     */
    private static final Namespace OBJECT_TYPES_BASE_NAMESPACE = 
            new Namespace( new String[] { OBJECT_TYPES, ASSETS, NTNX });
    /**
     * Passes the object-type base plus a VM segment. VM_OBJECT_TYPE_NAMESPACE further down is
     * built from the same parent and segment.
     */
    public static final Namespace NTNX_VM_OBJECT_TYPE_NAMESPACE = 
            new Namespace(OBJECT_TYPES_BASE_NAMESPACE, new String[] { VM });
   
    public static final Namespace NTNX_VMGROUP_OBJECT_TYPE_NAMESPACE = 
            new Namespace(OBJECT_TYPES_BASE_NAMESPACE, new String[] { VMGROUP });


    /**
     * This base (ASSETS, AHV) has no OBJECT_TYPES segment, which separates asset instance
     * namespaces from the object-type namespaces above.
     */
    public static final Namespace NTNX_ASSETS_BASE_NAMESPACE = 
            new Namespace( new String[] { ASSETS, NTNX });
    
    public static final Namespace NTNXCLSTR_NAMESPACE = 
            new Namespace(NTNX_ASSETS_BASE_NAMESPACE, new String[] { NTNXCLSTR });
    
    /**
     * VM and VM-group namespaces both pass the asset base with CLUSTER first, then VM or VMGROUP,
     * so the cluster segment comes before the asset kind.
     */
    public static final Namespace NTNX_VM_NAMESPACE = 
            new Namespace(NTNX_ASSETS_BASE_NAMESPACE, new String[] { NTNXCLSTR, VM });
    
    public static final Namespace NTNX_VM_GROUP_NAMESPACE =
            new Namespace(NTNX_ASSETS_BASE_NAMESPACE, new String[] { NTNXCLSTR, VMGROUP });
     
   //Selective namespace
   public static Namespace getNamespaceForCluster(String clstrName) {
       // A null cluster name returns the shared cluster-level namespace itself rather than a new
       // object. An empty string is not treated specially and goes on as a segment.
       if (clstrName == null) {
    	   return NTNXCLSTR_NAMESPACE;
       }
       // A new child Namespace is created on each call, with the cluster name as one extra segment
       // after NTNXCLSTR_NAMESPACE.
       return new Namespace(NTNXCLSTR_NAMESPACE, new String[] { clstrName });
   }

   /**
    * Object-type namespaces for VM, container, VM group and cluster all share
    * OBJECT_TYPES_BASE_NAMESPACE and differ only in the final segment.
    */
   public static final Namespace VM_OBJECT_TYPE_NAMESPACE = new Namespace
           (OBJECT_TYPES_BASE_NAMESPACE, new String[] {VM});
   public static final Namespace NTNXCONTAINER_OBJECT_TYPE_NAMESPACE = new Namespace
           (OBJECT_TYPES_BASE_NAMESPACE, new String[] {CONTAINER});
   public static final Namespace VMGROUP_OBJECT_TYPE_NAMESPACE = new Namespace
           (OBJECT_TYPES_BASE_NAMESPACE, new String[] {VMGROUP});
   public static final Namespace NTNXCLSTR_OBJECT_TYPE_NAMESPACE = new Namespace
           (OBJECT_TYPES_BASE_NAMESPACE, new String[] {NTNXCLSTR});
   
   /**
    * The second segment comes from Operations.OPERATION_VIEW.getString() during class
    * initialization, so this namespace follows whatever string that client enum returns.
    */
   public static final Namespace NTNX_OPERATION_VIEW = 
           new Namespace( new String[] { OPERATIONS, Operations.OPERATION_VIEW.getString() });

   
    /**
     * The constants for OData
     */
    public static final String SINGLE_QUOTES = "'";
    public static final String DOUBLE_SINGLE_QUOTES = "''";
    public static final char SINGLE_QUOTES_CHAR = '\'';
    /**
     * TOLOWER_PREFIX lacks the closing parenthesis so a field name can follow it.
     * TOLOWER_WITHOUT_VALUE is the complete call on an empty literal.
     */
    public static final String TOLOWER_PREFIX = "tolower(";
    public static final String TOLOWER_WITHOUT_VALUE = "tolower('')";

    /**
     * Each field comes in two forms: tolower(field) for case-insensitive OData comparison, and the
     * bare field name. For example, ODATA_POWER_STATE and ODATA_VIP_POWER_STATE both refer to
     * powerState.
     */
    public static final String ODATA_CLUSTER = "tolower(cluster)";
    public static final String ODATA_VIP_CLUSTER = "cluster";
    public static final String ODATA_UUID = "tolower(vmUUID)";
    public static final String ODATA_VIP_UUID = "vmUUID";
    public static final String ODATA_POWER_STATE = "tolower(powerState)";
    public static final String ODATA_VIP_POWER_STATE = "powerState";
    public static final String ODATA_STORAGE_CONTAINER = "tolower(containerName)";
    public static final String ODATA_VIP_STORAGE_CONTAINER = "containerName";
    /**
     * The trailing space lets further detail be appended directly without adding a separator.
     */
    public static final String NO_PERMISSION_MESSAGE = "The user does not have permissions to perform the requested operation ";

    // Asset repository queries
    public static final String NTNX_GET_CLUSTER_BY_GUID_QUERY = "SELECT e FROM NtnxAssetCluster e WHERE e.guid = :guid";
    public static final String NTNX_GET_CLUSTER_BY_NAME_QUERY = "SELECT e FROM NtnxAssetCluster e WHERE e.clusterName = :clusterName";
    /**
     * These projections select two columns, so under JPA each result row comes back as an Object
     * array with the columns in the order shown.
     */
    public static final String NTNX_GET_CLUSTER_AND_AC_ID_QUERY =
            "SELECT clusterID, accessControlId FROM NtnxAssetCluster";
    public static final String NTNX_GET_CONTAINER_ID_AND_UUID_QUERY =
            "SELECT containerID, containerUUID FROM NtnxAssetContainer";
    public static final String NTNX_GET_CONTAINER_AND_AC_ID_QUERY =
            "SELECT containerID, accessControlId FROM NtnxAssetContainer";
    public static final String NTNX_GET_CLUSTER_NAME_AND_AC_ID_QUERY =
            "SELECT clusterName, accessControlId FROM NtnxAssetCluster";
    /**
     * COUNT(e) returns a Long. Both :workloadType and :displayName must be bound.
     */
    public static final String NTNX_GET_GROUP_COUNT_BY_DISPLAYNAME_QUERY =
            "SELECT COUNT(e) FROM AssetGroup e WHERE e.workloadType = :workloadType and e.displayName = :displayName";
    public static final String NTNX_GET_ASSET_IDS =
            "SELECT ntnxasset.asset.assetId FROM NtnxAsset ntnxasset";
    /**
     * DISTINCT removes repeated access-control IDs when several rows share one.
     */
    public static final String NTNX_GET_VMGROUP_ACID_QUERY =
            "SELECT distinct assetgroup.accessControlId FROM AssetGroup assetgroup";
    public static final String NTNX_GET_VM_ACID_QUERY =
            "SELECT distinct ntnxasset.asset.accessControlId FROM NtnxAsset ntnxasset";
    public static final String NTNX_GET_VMGROUP_AND_ACID_QUERY =
            "SELECT assetgroup.assetGroupId, assetgroup.accessControlId FROM AssetGroup assetgroup";

    /**
     * Holds the keywords only, with no surrounding spaces, so callers concatenating it must add
     * spacing themselves.
     */
    public static final String LEFT_JOIN =
            "left join";
    /**
     * The leading space lets this clause be appended straight after a table or entity name. Its
     * unnumbered ? placeholder is bound by position.
     */
    public static final String WORKLOAD_TYPE_QUERY =
            " where workloadType = ?";
    public static final String NTNX_GET_CONTAINER_BY_GUID_QUERY = "SELECT e FROM NtnxAssetContainer e WHERE e.guid = :guid";
    /**
     * Uses a numbered positional parameter ?1, and the comparison is strictly less than, so a
     * container whose lastDiscoveredTime equals the cutoff is not returned.
     */
    public static final String NTNX_GET_CONTAINER_GUID_WITH_LASTDISCOVEREDTIME  = "SELECT container.guid FROM NtnxAssetContainer "
            + "container where container.lastDiscoveredTime < ?1";
    /**
     * Two positional parameters: ?1 is the workload type and ?2 is the cutoff time. The query
     * returns Asset ids rather than guid values.
     */
    public static final String NTNX_GET_VM_GUID_WITH_LASTDISCOVEREDTIME  = "SELECT ast.id FROM Asset "
            + "ast where ast.workloadType = ?1 and ast.lastDiscoveredTime < ?2";

    //asset group thread pool name prefix and scheduler delays
    public static final String THREAD_POOL_NAME_PREFIX = "AHV-ASSET-GROUP";
    /**
     * Both the first run and the interval between runs are 30 minutes.
     */
    public static final int SCHEDULER_INITIAL_DELAY_MINUTES = 30;
    public static final int SCHEDULER_DELAY_MINUTES = 30;

    //ntnx asset Protection context
    public static final String NTNX_ASSET_PROTECTION_CONTEXT = "NTNXAssetProtectionContext";

    //ntnx asset Delete context
    public static final String NTNX_ASSET_DELETE_CONTEXT = "NTNXAssetDeleteContext";
    
    /**
     * The delimiter includes a trailing space, so joining "a" and "b" gives "a, b".
     */
    public static final String DELIM_COMMA = ", ";
    /**
     * Maps an API relationship path to a join fragment made of an entity path followed by an
     * alias. For example, "networks" becomes "ntnxasset.networks networks", and the alias networks
     * is the one the select-field pair below names.
     */
    private static final Map<String, String> NTNX_VM_ASSET_RELATIONSHIPS;
    static {
    	NTNX_VM_ASSET_RELATIONSHIPS = new HashMap<>();
    	NTNX_VM_ASSET_RELATIONSHIPS.put("networks", "ntnxasset.networks networks");
    	NTNX_VM_ASSET_RELATIONSHIPS.put("containers", "ntnxasset.containers containers");
	    // Three request paths resolve to the same join on allActiveProtectionDetails with alias
	    // activeProtections, so any of them triggers the one protection join.
	    NTNX_VM_ASSET_RELATIONSHIPS.put("activeProtection.protectionDetailsList", "asset.allActiveProtectionDetails activeProtections");
        NTNX_VM_ASSET_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList", "asset.allActiveProtectionDetails activeProtections");
        NTNX_VM_ASSET_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset", "asset.allActiveProtectionDetails activeProtections");
    }

    /**
     * Each value pairs a join alias (left) with the columns selectable through that alias (right).
     * Arrays.asList lists are fixed-size, so callers cannot add or remove entries.
     */
    private static final Map<String, Pair<String, List<String>>> NTNX_VM_ASSET_RELATIONSHIP_FIELDS;
    static {
    	NTNX_VM_ASSET_RELATIONSHIP_FIELDS = new HashMap<>();
    	NTNX_VM_ASSET_RELATIONSHIP_FIELDS.put("networks", Pair.of("networks", Arrays.asList("networkUUID", "macAddress", "ipAddress", "hostName", "isConnected")));
    	NTNX_VM_ASSET_RELATIONSHIP_FIELDS.put("containers", Pair.of("containers", Arrays.asList("containerName")));
        // Only the short key "activeProtection.protectionDetailsList" is present here. The longer
        // commonAssetAttributes forms found in the join map return null from this map.
        NTNX_VM_ASSET_RELATIONSHIP_FIELDS.put("activeProtection.protectionDetailsList", Pair.of("activeProtections",
                    Arrays.asList("protectionPlanName", "policyName", "sloId",
                    "subscriptionId", "isProtectionPlanCustomized", "lastSuccessfulBackupTime", "jobId", "groupId", "groupName")));
    }

    /**
     * The cluster join value is the bare name "credentials", with no entity path or alias, unlike
     * the VM and group entries.
     */
    private static final Map<String, String> NTNX_CLUSTER_ASSET_RELATIONSHIPS;
    static {
        NTNX_CLUSTER_ASSET_RELATIONSHIPS = new HashMap<>();
        NTNX_CLUSTER_ASSET_RELATIONSHIPS.put("commonAssetAttributes.credentials.credentialName", "credentials");
    }

    private static final Map<String, Pair<String, List<String>>> NTNX_CLUSTER_ASSET_RELATIONSHIP_FIELDS;
    static {
        NTNX_CLUSTER_ASSET_RELATIONSHIP_FIELDS = new HashMap<>();
        NTNX_CLUSTER_ASSET_RELATIONSHIP_FIELDS.put("credentials", Pair.of("credentials", Arrays.asList("credentialName")));
    }

    private static final Map<String, String> NTNX_ASSET_GROUP_RELATIONSHIPS;
    static {
        NTNX_ASSET_GROUP_RELATIONSHIPS = new HashMap<>();
        // Asset group joins start from the alias assetgroup; servers and activeProtections are the
        // aliases the group attribute maps use as prefixes.
        NTNX_ASSET_GROUP_RELATIONSHIPS.put("activeProtection.protectionDetailsList", "assetgroup.activeProtections activeProtections");
        NTNX_ASSET_GROUP_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList", "assetgroup.activeProtections activeProtections");
        NTNX_ASSET_GROUP_RELATIONSHIPS.put("servers", "assetgroup.servers servers");
    }

    private static final Map<String, Pair<String, List<String>>> NTNX_ASSET_GROUP_RELATIONSHIP_FIELDS;
    static {
        NTNX_ASSET_GROUP_RELATIONSHIP_FIELDS = new HashMap<>();
        // Group protection exposes five fields, fewer than the nine the VM protection entry lists.
        NTNX_ASSET_GROUP_RELATIONSHIP_FIELDS.put("activeProtection.protectionDetailsList", Pair.of("activeProtections",
                Arrays.asList("protectionPlanName", "policyName", "sloId", "subscriptionId", "isProtectionPlanCustomized")));
        NTNX_ASSET_GROUP_RELATIONSHIP_FIELDS.put("servers", Pair.of("servers", Arrays.asList("serverName")));
    }

    /**
     * Picks one of three field maps by asset type, then looks up the relationship name. An unknown
     * name returns null. Any other type, including NTNX_ASSET_CONTAINER and null, reaches the
     * throw, since every == comparison with null is false.
     */
    public static Pair<String, List<String>> getNtnxAssetRelationshipFields(NtnxAssetResourceType assetType, String relationshipName) {
        if (assetType == NtnxAssetResourceType.NTNX_ASSET_VM) {
            return NTNX_VM_ASSET_RELATIONSHIP_FIELDS.get(relationshipName);
        } else if (assetType == NtnxAssetResourceType.NTNX_ASSET_CLUSTER) {
            return NTNX_CLUSTER_ASSET_RELATIONSHIP_FIELDS.get(relationshipName);
        } else if (assetType == NtnxAssetResourceType.NTNX_ASSET_GROUP) {
            return NTNX_ASSET_GROUP_RELATIONSHIP_FIELDS.get(relationshipName);
        }
        throw new IllegalArgumentException("Invalid asset type");
    }

    /**
     * Same type dispatch as the method above, but returns the join fragment string. Container
     * assets and a null type throw IllegalArgumentException.
     */
    public static String getNtnxAssetRelationship(NtnxAssetResourceType assetType, String relationshipName) {
        if (assetType == NtnxAssetResourceType.NTNX_ASSET_VM) {
            return NTNX_VM_ASSET_RELATIONSHIPS.get(relationshipName);
        } else if (assetType == NtnxAssetResourceType.NTNX_ASSET_CLUSTER) {
            return NTNX_CLUSTER_ASSET_RELATIONSHIPS.get(relationshipName);
        } else if (assetType == NtnxAssetResourceType.NTNX_ASSET_GROUP) {
            return NTNX_ASSET_GROUP_RELATIONSHIPS.get(relationshipName);
        }
        throw new IllegalArgumentException("Invalid asset type");
    }

	/**
	 * Returns the shared map itself, not a copy, so a change made by a caller would show in every
	 * later lookup for that asset type.
	 */
	public static Map<String, String> getAssetRelationships(NtnxAssetResourceType assetType) {
		if (assetType == NtnxAssetResourceType.NTNX_ASSET_VM) {
            return NTNX_VM_ASSET_RELATIONSHIPS;
        } else if (assetType == NtnxAssetResourceType.NTNX_ASSET_CLUSTER) {
        	return NTNX_CLUSTER_ASSET_RELATIONSHIPS;
        } else if (assetType == NtnxAssetResourceType.NTNX_ASSET_GROUP) {
            return NTNX_ASSET_GROUP_RELATIONSHIPS;
        }
		throw new IllegalArgumentException("Invalid asset type");
	}

    /**
     * Each value is a JPQL projection of one ID column from the entity behind the relationship.
     * The keys here ("activeProtection") are shorter than the join map's keys.
     */
    private static final Map<String, String> VM_ASSET_RELATIONS_SELECT_ID_QUERY;
    static {
        VM_ASSET_RELATIONS_SELECT_ID_QUERY = new HashMap<>();
        VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("networks", "select assetId from NtnxNetwork");
        VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("activeProtection", "select assetId from AllActiveProtectionDetails");
    }

    private static final Map<String, String> CLUSTER_ASSET_RELATIONS_SELECT_ID_QUERY;
    static {
        CLUSTER_ASSET_RELATIONS_SELECT_ID_QUERY = new HashMap<>();
        CLUSTER_ASSET_RELATIONS_SELECT_ID_QUERY.put("credentials", "select clusterID from NtnxAssetCluster");
    }

    /**
     * This map never receives an entry, so getContainerAssetRelationSelectIdQuery returns null for
     * every name.
     */
    private static final Map<String, String> CONTAINER_ASSET_RELATIONS_SELECT_ID_QUERY;
    static {
        CONTAINER_ASSET_RELATIONS_SELECT_ID_QUERY = new HashMap<>();
    }

    private static final Map<String, String> ASSET_GROUP_RELATIONS_SELECT_ID_QUERY;
    static {
        ASSET_GROUP_RELATIONS_SELECT_ID_QUERY = new HashMap<>();
        ASSET_GROUP_RELATIONS_SELECT_ID_QUERY.put("activeProtection", "select assetId from AllActiveProtectionDetails");
        ASSET_GROUP_RELATIONS_SELECT_ID_QUERY.put("servers", "select assetGroupId from AssetGroup");
    }

    /**
     * A plain map lookup: unknown names return null, and a null name also returns null because
     * HashMap accepts null keys.
     */
    public static String getVmAssetRelationSelectIdQuery(String relationshipName) {
        return VM_ASSET_RELATIONS_SELECT_ID_QUERY.get(relationshipName);
    }

    public static String getClusterAssetRelationSelectIdQuery(String relationshipName) {
        return CLUSTER_ASSET_RELATIONS_SELECT_ID_QUERY.get(relationshipName);
    }

    public static String getContainerAssetRelationSelectIdQuery(String relationshipName) {
        return CONTAINER_ASSET_RELATIONS_SELECT_ID_QUERY.get(relationshipName);
    }

    public static String getAssetGroupRelationSelectIdQuery(String relationshipName) {
        return ASSET_GROUP_RELATIONS_SELECT_ID_QUERY.get(relationshipName);
    }

    // Commons attributes fields for vm, vm group and cluster nodes in asset tree
    private static final Map<String, String> FILTERABLE_ASSET_COMMON_ATTRIBUTES; // VM Filter
    static {
        // A LinkedHashMap keeps insertion order, so iterating these filter mappings visits them in
        // the order listed. Keys are API attribute paths; values are query paths built on the
        // aliases asset, ntnxasset and activeProtections.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES = new LinkedHashMap<>();
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("assetType", "ntnxasset.assetType");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName", "asset.displayName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId", "asset.providerGeneratedId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime", "asset.firstDiscoveredTime");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime", "asset.lastDiscoveredTime");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType", "asset.workloadType");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily", "asset.workloadFamily");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId", "asset.accessControlId");
        // The API detectionMethod field is stored in the createdBy column, so filters on it
        // compare against createdBy.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod", "asset.createdBy");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.lastSuccessfulBackupTime", "activeProtections.lastSuccessfulBackupTime");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.jobId", "activeProtections.jobId");
        // Inherited-protection fields map onto the group columns of the protection join: assetId
        // becomes groupId and displayName becomes groupName.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.assetId", "activeProtections.groupId");
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.displayName", "activeProtections.groupName");
        // This last key names the whole protection list and maps to the collection path, not to
        // one column.
        FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList", "asset.allActiveProtectionDetails");
    }

    private static final Map<String, String> FILTERABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES;
    static {
        // Cluster and container query paths have no alias prefix, unlike the VM entries, and
        // cluster alone exposes isDeleted and credentialName.
        FILTERABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES = new LinkedHashMap<>();
        FILTERABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId", "providerGeneratedId");
        FILTERABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType", "workloadType");
        FILTERABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId", "accessControlId");
        FILTERABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.isDeleted", "isDeleted");
        FILTERABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.credentials.credentialName", "credentialName");
    }

    private static final Map<String, String> FILTERABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES;
    static {
        // Containers expose only five filterable attributes; attributes such as displayName are
        // absent from this table, so lookups for them return null.
        FILTERABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES = new LinkedHashMap<>();
        FILTERABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId", "providerGeneratedId");
        FILTERABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType", "workloadType");
        FILTERABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId", "accessControlId");
        FILTERABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime", "lastDiscoveredTime");
        FILTERABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod", "createdBy");
    }

    private static final Map<String, String> FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES; //Asset Group Filter
    static {
        // Asset groups map discovery times onto audit columns: firstDiscoveredTime becomes
        // createdDateTime and lastDiscoveredTime becomes lastModifiedDateTime.
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES = new LinkedHashMap<>();
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName", "displayName");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId", "providerGeneratedId");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime", "createdDateTime");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime", "lastModifiedDateTime");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType", "workloadType");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily", "workloadFamily");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId", "accessControlId");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod", "detectionMethod");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized");
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList", "assetgroup.activeProtections");
        // The server name filter keeps its servers alias prefix, which matches the alias in the
        // group join fragment.
        FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("servers.serverName", "servers.serverName");
    }

    private static final Map<NtnxAssetResourceType, Map<String, String>> FILTERABLE_COMMON_ATTRIBUTES;
    static {
        // An EnumMap keyed by asset type. get returns null for a type with no entry and also for
        // null, rather than throwing.
        FILTERABLE_COMMON_ATTRIBUTES = new EnumMap<>(NtnxAssetResourceType.class);
        FILTERABLE_COMMON_ATTRIBUTES.put(NtnxAssetResourceType.NTNX_ASSET_VM, FILTERABLE_ASSET_COMMON_ATTRIBUTES);
        FILTERABLE_COMMON_ATTRIBUTES.put(NtnxAssetResourceType.NTNX_ASSET_CLUSTER, FILTERABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES);
        FILTERABLE_COMMON_ATTRIBUTES.put(NtnxAssetResourceType.NTNX_ASSET_CONTAINER, FILTERABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES);
        FILTERABLE_COMMON_ATTRIBUTES.put(NtnxAssetResourceType.NTNX_ASSET_GROUP, FILTERABLE_ASSET_GROUP_COMMON_ATTRIBUTES);
    }

    private static final Map<String, String> SORTABLE_ASSET_COMMON_ATTRIBUTES; //VM Sort
    static {
        // A HashMap, so iterating it gives no fixed order, unlike the LinkedHashMap filter tables.
        // Only key lookups are stable.
        SORTABLE_ASSET_COMMON_ATTRIBUTES = new HashMap<>();
        // The sort path for workloadType goes through asset.assetType, while the filter table maps
        // the same key to asset.workloadType, so the two tables are not interchangeable.
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType", "asset.assetType.workloadType");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName", "asset.displayName");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId", "asset.providerGeneratedId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime", "asset.firstDiscoveredTime");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime", "asset.lastDiscoveredTime");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily", "asset.workloadFamily");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId", "asset.accessControlId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod", "asset.createdBy");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.lastSuccessfulBackupTime", "activeProtections.lastSuccessfulBackupTime");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.jobId", "activeProtections.jobId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.assetId", "activeProtections.groupId");
        SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.displayName", "activeProtections.groupName");
    }

    private static final Map<String, String> SORTABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES;
    static {
        // Cluster and container sort keys match their filter keys exactly, with the same bare
        // column names.
        SORTABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES = new HashMap<>();
        SORTABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId", "providerGeneratedId");
        SORTABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType", "workloadType");
        SORTABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId", "accessControlId");
        SORTABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.isDeleted", "isDeleted");
        SORTABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.credentials.credentialName", "credentialName");
    }

    private static final Map<String, String> SORTABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES;
    static {
        SORTABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES = new HashMap<>();
        SORTABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId", "providerGeneratedId");
        SORTABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType", "workloadType");
        SORTABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId", "accessControlId");
        SORTABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime", "lastDiscoveredTime");
        SORTABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod", "createdBy");
    }

    private static final Map<String, String> SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES; // Asset Group Sort
    static {
        // The server name sort maps to the bare serverName, while the filter table for the same
        // key keeps the servers prefix.
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES = new HashMap<>();
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName", "displayName");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId", "providerGeneratedId");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime", "createdDateTime");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime", "lastModifiedDateTime");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType", "workloadType");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily", "workloadFamily");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId", "accessControlId");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod", "detectionMethod");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized");
        SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES.put("servers.serverName", "serverName");
    }

    private static final Map<NtnxAssetResourceType, Map<String, String>> SORTABLE_COMMON_ATTRIBUTES;
    static {
        // Holds the same four types as the filter EnumMap. This block runs after the four maps
        // above are assigned, because static initializers run in textual order.
        SORTABLE_COMMON_ATTRIBUTES = new EnumMap<>(NtnxAssetResourceType.class);
        SORTABLE_COMMON_ATTRIBUTES.put(NtnxAssetResourceType.NTNX_ASSET_VM, SORTABLE_ASSET_COMMON_ATTRIBUTES);
        SORTABLE_COMMON_ATTRIBUTES.put(NtnxAssetResourceType.NTNX_ASSET_CLUSTER, SORTABLE_CLUSTER_ASSET_COMMON_ATTRIBUTES);
        SORTABLE_COMMON_ATTRIBUTES.put(NtnxAssetResourceType.NTNX_ASSET_CONTAINER, SORTABLE_CONTAINER_ASSET_COMMON_ATTRIBUTES);
        SORTABLE_COMMON_ATTRIBUTES.put(NtnxAssetResourceType.NTNX_ASSET_GROUP, SORTABLE_ASSET_GROUP_COMMON_ATTRIBUTES);
    }

    private static final Map<NtnxAssetResourceType, Sort> ASSET_TYPE_DEFAULT_SORT;
    static {
    	// Default sorts: VMs newest discovery first, clusters and containers by name A to Z,
    	// groups most recently modified first.
    	ASSET_TYPE_DEFAULT_SORT = new EnumMap<>(NtnxAssetResourceType.class);
    	ASSET_TYPE_DEFAULT_SORT.put(NtnxAssetResourceType.NTNX_ASSET_VM, Sort.by(Sort.Direction.DESC, "asset.lastDiscoveredTime"));
    	ASSET_TYPE_DEFAULT_SORT.put(NtnxAssetResourceType.NTNX_ASSET_CLUSTER, Sort.by(Sort.Direction.ASC, "clusterName"));
    	ASSET_TYPE_DEFAULT_SORT.put(NtnxAssetResourceType.NTNX_ASSET_CONTAINER, Sort.by(Sort.Direction.ASC, "containerName"));
    	ASSET_TYPE_DEFAULT_SORT.put(NtnxAssetResourceType.NTNX_ASSET_GROUP, Sort.by(Sort.Direction.DESC, "lastModifiedDateTime"));    
    }

    /**
     * Returns the prebuilt Sort, or null for a type with no entry. Callers must supply their own
     * fallback in that case.
     */
    public static Sort getAssetTypeDefaultSort(NtnxAssetResourceType assetType) {
    	return ASSET_TYPE_DEFAULT_SORT.get(assetType);
    }

    /**
     * Returns the shared map itself rather than a copy, or null for a type without sort mappings.
     */
    public static Map<String, String> getSortableCommonAttributes(NtnxAssetResourceType assetType) {
        return SORTABLE_COMMON_ATTRIBUTES.get(assetType);
    }

    /**
     * Returns the shared insertion-ordered map itself, or null for a type without filter mappings.
     */
    public static Map<String, String> getFilterableCommonAttributes(NtnxAssetResourceType assetType){
        return FILTERABLE_COMMON_ATTRIBUTES.get(assetType);
    }

	/**
	 * The name under which a named query is looked up. It must equal the registered name exactly.
	 */
	public static final String NAMED_QUERY_GET_ASSET_NAMESPACE = "ahv-get-asset-namespace";
	


}
