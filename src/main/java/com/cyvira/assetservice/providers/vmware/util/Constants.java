/*
 * Holds the fixed values the VMware asset provider shares: JSON schema locations for request and
 * response validation, resource and field names, tables that turn public attribute paths into
 * query paths for filtering, sorting and joins, and the access-control namespaces for vCenter,
 * ESX, restore-ESX, VM and VM-group objects. Every table and namespace is filled once by the
 * static initializer at the end of the class, which runs during class initialization before any
 * static method here can execute. Inside that block order matters: root namespaces are built
 * before the ones derived from them, and the filterable relation field set is computed from two
 * maps that must already be filled. The lookup methods take a VMwareAssetType and choose between a
 * VM-asset table and a VM-group table.
 */
package com.cyvira.assetservice.providers.vmware.util;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetserviceclient.common.Operations;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.data.domain.Sort;

/**
 * Application constants and default values.
 */
public class Constants {
   /**
    * Each URI is relative and ends in a fragment that is a JSON pointer to one schema under
    * components/schemas of the named file. URI.create throws IllegalArgumentException on malformed
    * syntax, which here would fail class initialization and with it every use of this class. All
    * read schemas point into vmware_asset_schema.json.
    */
   public static final URI VMWARE_ASSETS_REQUEST_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/assetsRequest");
   public static final URI VMWARE_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/assetsResponse");
   public static final URI VMWARE_ASSET_BY_ID_REQUEST_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/assetByIdRequest");
   public static final URI VMWARE_ASSET_BY_ID_RESPONSE_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/assetDefinition");
   public static final URI VMWARE_RELATED_ASSETS_REQUEST_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/relatedAssetsRequest");
   public static final URI VMWARE_RELATED_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/relatedAssetsResponse");
   public static final URI VMWARE_ASSETS_COUNT_REQUEST_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/assetsCountRequest");
   public static final URI VMWARE_ASSETS_COUNT_RESPONSE_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/assetsCountResponse");

   /**
    * Create-or-update and plain update share a separate file, vmware_write_asset_schema.json, with
    * one request pointer and one response pointer per operation.
    */
   public static final URI VMWARE_CREATE_OR_UPDATE_ASSETS_REQUEST_SCHEMA_URI = URI.create("./vmware_write_asset_schema.json#/components/schemas/createOrUpdateAssetsRequest");
   public static final URI VMWARE_CREATE_OR_UPDATE_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./vmware_write_asset_schema.json#/components/schemas/createOrUpdateAssetsResponse");

   public static final URI VMWARE_UPDATE_ASSETS_REQUEST_SCHEMA_URI = URI.create("./vmware_write_asset_schema.json#/components/schemas/updateAssetsRequest");
   public static final URI VMWARE_UPDATE_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./vmware_write_asset_schema.json#/components/schemas/updateAssetsResponse");

   /**
    * Delete schemas point into vmware_delete_asset_schema.json, while the cleanup pair just below
    * points back into vmware_asset_schema.json. Moving a schema to another file means changing the
    * file part of its pointer here as well.
    */
   public static final URI VMWARE_DELETE_ASSETS_REQUEST_SCHEMA_URI = URI.create("./vmware_delete_asset_schema.json#/components/schemas/deleteAssetsRequest");
   public static final URI VMWARE_DELETE_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./vmware_delete_asset_schema.json#/components/schemas/deleteAssetsResponse");
   public static final URI VMWARE_CLEANUP_ASSETS_REQUEST_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/cleanupAssetsRequest");
   public static final URI VMWARE_CLEANUP_ASSETS_RESPONSE_SCHEMA_URI = URI.create("./vmware_asset_schema.json#/components/schemas/cleanupAssetsResponse");


   /**
    * Also the prefix of ACCESS_CONTROL_FIELD, so changing this value changes that query path too.
    */
   public static final String ASSET = "asset";

   public static final String VMWARE_ASSETS_COUNT_RESOURCE_TYPE = "vmwareAssetsCount";
   public static final String VMWARE_ASSET_RESOURCE_TYPE = "vmwareAsset";
   public static final String VMWARE_GROUP_ASSET_RESOURCE_TYPE  = "vmwareGroupAsset";
   public static final String VMWARE_ASSET_NAMESPACE_RESOURCE_TYPE  = "vmwareAssetNamespace";

   /**
    * The VM and VM-group asset type strings here are separate from the VMwareAssetType enum that
    * the lookup methods below take; nothing in this class converts between the two.
    */
   public static final String VMWARE_WORKLOAD_TYPE = "VMware";
   public static final String VMWARE_WORKLOAD_FAMILY = "Virtualization";
   public static final String VMWARE_VM_ASSET_TYPE = "vm";
   public static final String VMWARE_VM_GROUP_ASSET_TYPE = "vmGroup";

   public static final String OPERATION_RESPONSE = "operationResponse";
   public static final String YES = "Yes";
   public static final String NO = "No";
   public static final int VMWARE_ATTRIBUTE_VALUE_LENGTH_LIMIT = 2048;

   public static final String VMWARE_RELATIONSHIP_TYPE_WITHIN = "within";
   public static final String VMWARE_ASSET_GROUPS_RELATIONSHIP_NAME = "asset-groups";

   public static final String VMWARE_ATTRIBUTES = "AST_VMware_Attributes";
   public static final String VMWARE_TAG = "AST_VMware_Tag";
   public static final String VMWARE_DATASTORE = "AST_VMware_Datastore";
   public static final String VMWARE_NETWORK = "AST_VMware_Network";
   public static final String VMWARE_EXTENDED_ATTRIBUTES = "AST_VMware_Extended_Attributes";
   public static final String VMWARE_GROUPS = "AST_Asset_Group";

   public static final String ASSET_TYPE_FIELD_NAME = "assetType";
   public static final String DISPLAY_NAME = "displayName";
   public static final String INSTANCE_UUID_FIELD_NAME = "instanceUuid";
   public static final String PROVIDER_GENERATED_ID_FIELD_NAME = "providerGeneratedId";
   public static final String VCENTER_FIELD_NAME = "vCenter";
   public static final String FILTER_CONSTRAINT_FIELD_NAME = "filterConstraint";
   public static final String ODATA_QUERY_FILTER_FIELD_NAME = "oDataQueryFilter";
   public static final String DESCRIPTION_FIELD_NAME = "description";
   /**
    * Resolves to "asset.accessControlId", the same query path that both the VM filter map and the
    * VM sort map give for commonAssetAttributes.accessControlId, so the three must change
    * together.
    */
   public static final String ACCESS_CONTROL_FIELD = ASSET + ".accessControlId" ;
   public static final String STATUS_CREATED = "CREATED";
   public static final String STATUS_UPDATED = "UPDATED";
   public static final String STATUS_DELETED = "DELETED";
   public static final String STATUS_FAILED = "FAILED";


   /**
    * Maps a public VM attribute path under commonAssetAttributes to the query path used in
    * filters. Paths under activeProtection resolve to the activeProtections alias that
    * VM_ASSET_RELATIONSHIPS introduces, so a filter on them depends on that join being present in
    * the query.
    */
   private static final Map<String, String> FILTERABLE_ASSET_COMMON_ATTRIBUTES ;
   
   /**
    * Same public keys for VM groups, but the targets start with assetgroup. and the detection
    * times map to createdDateTime and lastModifiedDateTime. There are no keys for
    * lastSuccessfulBackupTime, jobId or the inherited-asset fields.
    */
   private static final Map<String, String> FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES ;

   /**
    * EnumMap keyed by asset type; only the VM and VM-group entries are added, so
    * getFilterableCommonAttributes returns null for any other constant.
    */
   private static final Map<VMwareAssetType, Map<String, String>> FILTERABLE_COMMON_ATTRIBUTES;
   
   /**
    * Sort targets for VMs. This is a HashMap, so unlike the filter map its iteration order is
    * unspecified. It has the same leaf keys as the filter map but not the bare
    * protectionDetailsList key, so the whole protection list is not offered as a sort key.
    */
   private static final Map<String, String> SORTABLE_ASSET_COMMON_ATTRIBUTES;
   
   
   /**
    * For a group's own fields the sort targets are bare property names with no assetgroup. prefix,
    * matching the bare names used in the group default sort; the protection fields keep the
    * activeProtections. prefix.
    */
   private static final Map<String, String> SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES;
   
   private static final Map<VMwareAssetType, Map<String, String>> SORTABLE_COMMON_ATTRIBUTES;

   /**
    * One default Sort per asset type, returned by getAssetTypeDefaultSort when a caller needs an
    * order.
    */
   private static final Map<VMwareAssetType, Sort> ASSET_TYPE_DEFAULT_SORT;

   /**
    * Relationship name to a join fragment: a path and an alias separated by one space, e.g.
    * "vmwareasset.tag tag". Three different names map to the same allActiveProtectionDetails
    * fragment with alias activeProtections, so reaching the protection list by any of those names
    * gives the same join.
    */
   private static final Map<String, String> VM_ASSET_RELATIONSHIPS;
   /**
    * Relationship name to a pair of (alias, field names under that alias). The alias equals the
    * alias in the matching VM_ASSET_RELATIONSHIPS fragment, so "tag" gives ("tag", [tagName]),
    * which qualifies to tag.tagName.
    */
   private static final Map<String, Pair<String, List<String>>> VM_ASSET_RELATIONSHIP_FIELDS;
   
   /**
    * VM-group counterparts: only the protection list relation exists, joined through
    * assetgroup.activeProtections under the same activeProtections alias as for VMs.
    */
   private static final Map<String, String> VM_GROUP_RELATIONSHIPS;
   private static final Map<String, Pair<String, List<String>>> VM_GROUP_RELATIONSHIP_FIELDS;

   /**
    * Keyed by alias, the left side of a field pair, not by relationship name: the protection entry
    * is "activeProtections" while VM_ASSET_RELATIONSHIP_FIELDS uses
    * "activeProtection.protectionDetailsList". Each value selects asset ids from one related
    * entity.
    */
   private static final Map<String, String> VM_ASSET_RELATIONS_SELECT_ID_QUERY;
   /**
    * Every qualified field path a VM filter may name, derived in the static block from the VM
    * filter map and the VM relationship field pairs.
    */
   private static final Set<String> VM_ASSET_FILTERABLE_RELATION_FIELDS;

   /**
    * Collections.singleton gives an immutable one-element set, so any attempt to add to it throws
    * UnsupportedOperationException.
    */
   public static final Set<String> GET_META_ARGS;

   /**
    * Segment names for building namespaces. They are private, so outside code gets them only
    * through the public namespaces and the helper methods below.
    */
   private static final String OBJECT_TYPES = "OBJECT_TYPES";
   private static final String OPERATIONS = "OPERATIONS";
   private static final String ASSETS = "ASSETS";
   private static final String VMWARE = "VMWARE";
   private static final String VM = "VM";
   private static final String VCENTER = "VCENTER";
   private static final String ESX = "ESX";
   private static final String RESTORE_ESX = "RESTORE_ESX";
   private static final String NETWORK = "NETWORK";
   private static final String DATASTORE = "DATASTORE";
   private static final String RESOURCE_POOL = "RESOURCE_POOL";
   private static final String VM_GROUP = "VM_GROUP";

   public static final String GET_VM_SERVERS_API_URI = "/cyvira/config/servers/vmservers";
   /**
    * Root of the VMware asset namespaces, built from ASSETS and VMWARE; the object-type and
    * operation roots put OBJECT_TYPES or OPERATIONS in front of those same two segments.
    */
   public static final Namespace BASE_NAMESPACE;
   private static final Namespace OBJECT_TYPES_BASE_NAMESPACE;
   private static final Namespace OPERATION_BASE_NAMESPACE;

   /**
    * Roots for each kind under BASE_NAMESPACE; the getNamespaceFor methods build on these with a
    * server or host name and then optional kind and id segments.
    */
   public static final Namespace VCENTER_NAMESPACE;
   public static final Namespace ESX_NAMESPACE;
   public static final Namespace RESTORE_ESX_NAMESPACE;
   public static final Namespace VM_GROUP_NAMESPACE;
   public static final Namespace VM_NAMESPACE;

   /**
    * Operation roots under OPERATION_BASE_NAMESPACE; VM_OPERATION_NAMESPACE is the parent of the
    * VM-specific operation namespaces built in the static block.
    */
   private static final Namespace VM_OPERATION_NAMESPACE;
   private static final Namespace VCENTER_OPERATION_NAMESPACE;
   private static final Namespace ESX_OPERATION_NAMESPACE;
   private static final Namespace VM_GROUP_OPERATION_NAMESPACE;

   /**
    * One namespace per object kind under OBJECT_TYPES_BASE_NAMESPACE, including datastore, network
    * and resource pool, which have no root of their own under BASE_NAMESPACE.
    */
   public static final Namespace VM_OBJECT_TYPE_NAMESPACE;
   public static final Namespace VCENTER_OBJECT_TYPE_NAMESPACE;
   public static final Namespace ESX_HOST_OBJECT_TYPE_NAMESPACE;
   public static final Namespace RESTORE_ESX_HOST_OBJECT_TYPE_NAMESPACE;
   public static final Namespace DATASTORE_OBJECT_TYPE_NAMESPACE;
   public static final Namespace NETWORK_OBJECT_TYPE_NAMESPACE;
   public static final Namespace RESOURCE_POOL_OBJECT_TYPE_NAMESPACE;
   public static final Namespace VM_GROUP_OBJECT_TYPE_NAMESPACE;

   // Operation role permission namespaces
   public static final Namespace VMWARE_MANAGE_ACCESS_OPERATION_NAMESPACE;
   /**
    * The generic view, create, update and delete fields hold the shared RootNamespaces objects;
    * cleanup, protect and restore-destination are instead built under OPERATION_BASE_NAMESPACE.
    */
   public static final Namespace VMWARE_VIEW_OPERATION_NAMESPACE;
   public static final Namespace VMWARE_CREATE_OPERATION_NAMESPACE;
   public static final Namespace VMWARE_UPDATE_OPERATION_NAMESPACE;
   public static final Namespace VMWARE_DELETE_OPERATION_NAMESPACE;
   public static final Namespace VMWARE_CLEANUP_OPERATION_NAMESPACE;
   public static final Namespace VMWARE_PROTECT_OPERATION_NAMESPACE;
   public static final Namespace VMWARE_RESTORE_DESTINATION_OPERATION_NAMESPACE;

   /**
    * These per-kind fields are assigned references to the generic VMware ones, so for example
    * VCENTER_CREATE_OPERATION_NAMESPACE and ESX_CREATE_OPERATION_NAMESPACE are the same object as
    * RootNamespaces.ADD.
    */
   public static final Namespace VCENTER_CREATE_OPERATION_NAMESPACE;
   public static final Namespace VCENTER_UPDATE_OPERATION_NAMESPACE;
   public static final Namespace VCENTER_VIEW_OPERATION_NAMESPACE;
   public static final Namespace VCENTER_DELETE_OPERATION_NAMESPACE;
   public static final Namespace VCENTER_PROTECT_OPERATION_NAMESPACE;
   public static final Namespace VCENTER_RESTORE_DESTINATION_NAMESPACE;

   public static final Namespace ESX_CREATE_OPERATION_NAMESPACE;
   public static final Namespace ESX_UPDATE_OPERATION_NAMESPACE;
   public static final Namespace ESX_VIEW_OPERATION_NAMESPACE;
   public static final Namespace ESX_DELETE_OPERATION_NAMESPACE;
   public static final Namespace ESX_PROTECT_OPERATION_NAMESPACE;
   public static final Namespace ESX_RESTORE_DESTINATION_OPERATION_NAMESPACE;

   public static final Namespace RESTORE_ESX_CREATE_OPERATION_NAMESPACE;
   public static final Namespace RESTORE_ESX_UPDATE_OPERATION_NAMESPACE;
   public static final Namespace RESTORE_ESX_VIEW_OPERATION_NAMESPACE;
   public static final Namespace RESTORE_ESX_DELETE_OPERATION_NAMESPACE;
   public static final Namespace RESTORE_ESX_PROTECT_OPERATION_NAMESPACE;
   public static final Namespace RESTORE_ESX_RESTORE_DESTINATION_OPERATION_NAMESPACE;

   /**
    * For VMs only protect and view reuse the generic namespaces; create, update, delete and the
    * restore and recover operations are separate objects under the VM operation namespace, so
    * VM_CREATE_OPERATION_NAMESPACE is a different object from VMWARE_CREATE_OPERATION_NAMESPACE.
    */
   public static final Namespace VM_PROTECT_OPERATION_NAMESPACE;
   public static final Namespace VM_VIEW_OPERATION_NAMESPACE;
   public static final Namespace VM_CREATE_OPERATION_NAMESPACE;
   public static final Namespace VM_UPDATE_OPERATION_NAMESPACE;
   public static final Namespace VM_DELETE_OPERATION_NAMESPACE;
   public static final Namespace VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE;
   public static final Namespace VM_RESTORE_ALTERNATE_OPERATION_NAMESPACE;
   public static final Namespace VM_GRANULAR_RESTORE_OPERATION_NAMESPACE;
   public static final Namespace VM_INSTANT_ACCESS_RECOVER_OPERATION_NAMESPACE;
   public static final Namespace VM_INSTANT_ACCESS_FILES_DOWNLOAD_OPERATION_NAMESPACE;
   public static final Namespace VM_INSTANT_ACCESS_FILES_RESTORE_OPERATION_NAMESPACE;
   public static final Namespace VM_RECOVER_OPERATION_NAMESPACE;
   public static final Namespace VM_CLOUD_RECOVER_OPERATION_NAMESPACE;

   public static final Namespace VM_GROUP_CREATE_OPERATION_NAMESPACE;
   public static final Namespace VM_GROUP_VIEW_OPERATION_NAMESPACE;
   public static final Namespace VM_GROUP_UPDATE_OPERATION_NAMESPACE;
   public static final Namespace VM_GROUP_DELETE_OPERATION_NAMESPACE;
   public static final Namespace VM_GROUP_PROTECT_OPERATION_NAMESPACE;

   public static final String NAMED_QUERY_GET_ASSET_NAMESPACE = "vmware-get-asset-namespace";

   /**
    * Private so the class cannot be instantiated from outside; it holds only static members.
    */
   private Constants() {
   }

   /**
    * Returns null for an asset type with no entry. For VMs the result orders by lastDiscoveredTime
    * descending and then providerGeneratedId descending, so the latest discovered come first.
    */
   public static Sort getAssetTypeDefaultSort(VMwareAssetType assetType) {
      return ASSET_TYPE_DEFAULT_SORT.get(assetType);
   }

   /**
    * Returns the map instance held by this class, not a copy, or null for a type without an entry.
    */
   public static Map<String, String> getSortableCommonAttributes(VMwareAssetType assetType){
      return SORTABLE_COMMON_ATTRIBUTES.get(assetType);
   }

   /**
    * Like the sort lookup, this hands out the map instance itself, not a copy; for VMs its keys
    * iterate in the order they were inserted in the static block.
    */
   public static Map<String, String> getFilterableCommonAttributes(VMwareAssetType assetType) {
      return FILTERABLE_COMMON_ATTRIBUTES.get(assetType);
   }
   /**
    * Chooses the table by asset type; a null or any other asset type fails both == checks and
    * throws IllegalArgumentException, while an unknown relationship name returns null. Example:
    * (VMWARE_VM_ASSET, "network") gives ("network", [networkName]); the group table has no "tag"
    * key, so (VMWARE_VM_GROUP_ASSET, "tag") gives null.
    */
   public static Pair<String, List<String>> getAssetRelationshipFields(VMwareAssetType assetType, String relationshipName) {
      if (assetType == VMwareAssetType.VMWARE_VM_ASSET) {
         return VM_ASSET_RELATIONSHIP_FIELDS.get(relationshipName);
      } else if (assetType == VMwareAssetType.VMWARE_VM_GROUP_ASSET) {
         return VM_GROUP_RELATIONSHIP_FIELDS.get(relationshipName);
      } else {
         throw new IllegalArgumentException("Invalid asset type");
      }
   }
   /**
    * Same dispatch and exception. Example:
    * "commonAssetAttributes.activeProtection.protectionDetailsList" yields
    * "asset.allActiveProtectionDetails activeProtections" for a VM and
    * "assetgroup.activeProtections activeProtections" for a group.
    */
   public static String getAssetRelationship(VMwareAssetType assetType, String relationshipName) {
      if (assetType == VMwareAssetType.VMWARE_VM_ASSET) {
         return Constants.VM_ASSET_RELATIONSHIPS.get(relationshipName);
      } else if (assetType == VMwareAssetType.VMWARE_VM_GROUP_ASSET) {
         return Constants.VM_GROUP_RELATIONSHIPS.get(relationshipName);
      } else {
         throw new IllegalArgumentException("Invalid asset type");
      }
   }
   /**
    * Returns the whole relationship table itself, not a copy, so a caller can iterate every join
    * for the type; other types throw as above.
    */
   public static Map<String, String> getAssetRelationships(VMwareAssetType assetType) {
      if (assetType == VMwareAssetType.VMWARE_VM_ASSET) {
         return Constants.VM_ASSET_RELATIONSHIPS;
      } else if (assetType == VMwareAssetType.VMWARE_VM_GROUP_ASSET) {
         return Constants.VM_GROUP_RELATIONSHIPS;
      } else {
         throw new IllegalArgumentException("Invalid asset type");

      }
   }

   /**
    * VM assets only. The key must be the alias, e.g. "activeProtections"; passing the relationship
    * name "activeProtection.protectionDetailsList" returns null.
    */
   public static String getVmAssetRelationSelectIdQuery(String relationshipName) {
      return VM_ASSET_RELATIONS_SELECT_ID_QUERY.get(relationshipName );
   }
   /**
    * Holds 21 paths after initialization: the 18 distinct VM filter targets plus tag.tagName,
    * datastore.datastoreName and network.networkName; the nine activeProtections paths from the
    * relation fields are already present and are not added twice.
    */
   public static Set<String> getVmAssetFilterableRelationFields(){
      return VM_ASSET_FILTERABLE_RELATION_FIELDS;
   }

   /**
    * A null name returns the vCenter root itself, the scope above every vCenter; any other name
    * gives a new namespace built from that root and the name.
    */
   public static Namespace getNamespaceForVCenterServer(String vcenterName) {
      if (vcenterName == null) {
         return VCENTER_NAMESPACE;
      }
      return new Namespace(VCENTER_NAMESPACE, vcenterName);
   }

   /**
    * No null branch here, unlike getNamespaceForVCenterServer; the name is passed to the
    * constructor as given, followed by the VM segment.
    */
   public static Namespace getNamespaceForVCenterVMs(String vcenterName) {
      return new Namespace(VCENTER_NAMESPACE, vcenterName, VM);
   }

   public static Namespace getNamespaceForVCenterVmGroup(String vcenterName) {
      return new Namespace(VCENTER_NAMESPACE, vcenterName, VM_GROUP);
   }

   /**
    * Datastores, networks and resource pools follow the same pattern: the vCenter root, the
    * vCenter name, then the kind segment.
    */
   public static Namespace getNamespaceForVCenterDatastores(String vcenterName) {
      return new Namespace(VCENTER_NAMESPACE, vcenterName, DATASTORE);
   }

   public static Namespace getNamespaceForVCenterNetworks(String vcenterName) {
      return new Namespace(VCENTER_NAMESPACE, vcenterName, NETWORK);
   }

   public static Namespace getNamespaceForVCenterResourcePools(String vcenterName) {
      return new Namespace(VCENTER_NAMESPACE, vcenterName, RESOURCE_POOL);
   }
   
   /**
    * Passes BASE_NAMESPACE and VCENTER as separate arguments, the same parts VCENTER_NAMESPACE is
    * built from, then the name, VM_GROUP and the group id. This overload adds the id where the
    * one-argument version stops at the kind segment.
    */
   public static Namespace getNamespaceForVCenterVmGroup(String vcenterName, String vmGroupId) {
      return new Namespace(BASE_NAMESPACE, VCENTER, vcenterName, VM_GROUP, vmGroupId );
   }

   /**
    * Same shape for a single VM, with the VM UUID as the last segment.
    */
   public static Namespace getNamespaceForVCenterVMs(String vcenterName, String vmUUID) {
      return new Namespace(BASE_NAMESPACE, VCENTER, vcenterName, VM, vmUUID );
   }

   /**
    * Mirrors the vCenter server method: null returns the ESX root, any other host name gives a
    * namespace under it.
    */
   public static Namespace getNamespaceForESXHost(String esxHostname) {
      if (esxHostname == null) {
         return ESX_NAMESPACE;
      }
      return new Namespace(ESX_NAMESPACE, esxHostname);
   }

   public static Namespace getNamespaceForESXHostVMs(String esxHostname) {
      return new Namespace(ESX_NAMESPACE, esxHostname, VM);
   }

   public static Namespace getNamespaceForESXHostVmGroup(String esxHostname) {
      return new Namespace(ESX_NAMESPACE, esxHostname, VM_GROUP);
   }

   public static Namespace getNamespaceForESXHostDatastores(String esxHostname) {
      return new Namespace(ESX_NAMESPACE, esxHostname, DATASTORE);
   }

   public static Namespace getNamespaceForESXHostNetworks(String esxHostname) {
      return new Namespace(ESX_NAMESPACE, esxHostname, NETWORK);
   }

   public static Namespace getNamespaceForESXHostResourcePools(String esxHostname) {
      return new Namespace(ESX_NAMESPACE, esxHostname, RESOURCE_POOL);
   }

   /**
    * Built from ESX_NAMESPACE directly, whereas the two-argument VM-group method below passes
    * BASE_NAMESPACE and ESX separately.
    */
   public static Namespace getNamespaceForESXVMs(String esxHostname, String vmUUID) {
      return new Namespace(ESX_NAMESPACE, esxHostname, VM, vmUUID);
   }

   public static Namespace getNamespaceForESXHostVmGroup(String esxHostName, String vmGroupId) {
      return new Namespace(BASE_NAMESPACE, ESX, esxHostName, VM_GROUP, vmGroupId );
   }

   /**
    * Has no null branch, unlike the vCenter and ESX host methods, so a null host is passed to the
    * constructor as is.
    */
   public static Namespace getNamespaceForRestoreEsxHost(String restoreEsxHost) {
      return new Namespace(RESTORE_ESX_NAMESPACE, restoreEsxHost);
   }

   public static Namespace getNamespaceForRestoreESXVMs(String restoreEsxHostname, String vmUUID) {
      return new Namespace(RESTORE_ESX_NAMESPACE, restoreEsxHostname, VM, vmUUID);
   }

   public static Namespace getNamespaceForRestoreESXHostVMs(String restoreEsxHostname) {
      return new Namespace(RESTORE_ESX_NAMESPACE, restoreEsxHostname, VM);
   }

   public static Namespace getNamespaceForRestoreESXVmGroup(String restoreEsxHostname) {
      return new Namespace(RESTORE_ESX_NAMESPACE, restoreEsxHostname, VM_GROUP);
   }

   public static Namespace getNamespaceForRestoreESXHostDatastores(String restoreEsxHostname) {
      return new Namespace(RESTORE_ESX_NAMESPACE, restoreEsxHostname, DATASTORE);
   }

   public static Namespace getNamespaceForRestoreESXHostNetworks(String restoreEsxHostname) {
      return new Namespace(RESTORE_ESX_NAMESPACE, restoreEsxHostname, NETWORK);
   }

   public static Namespace getNamespaceForRestoreESXHostResourcePools(String restoreEsxHostname) {
      return new Namespace(RESTORE_ESX_NAMESPACE, restoreEsxHostname, RESOURCE_POOL);
   }

   /**
    * Built from RESTORE_ESX_NAMESPACE directly, ending with VM_GROUP and the group id.
    */
   public static Namespace getNamespaceForRestoreESXVmGroup(String restoreEsxHostname, String vmGroupId) {
      return new Namespace(RESTORE_ESX_NAMESPACE, restoreEsxHostname, VM_GROUP, vmGroupId);
   }

   static {
      // LinkedHashMap keeps the insertion order below, which is also the order the values are
      // added to VM_ASSET_FILTERABLE_RELATION_FIELDS. Detection method maps to asset.createdBy,
      // not to a field of its own.
      FILTERABLE_ASSET_COMMON_ATTRIBUTES = new LinkedHashMap<>();
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName","asset.displayName");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId","asset.providerGeneratedId");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType","asset.workloadType");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily","asset.workloadFamily");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId","asset.accessControlId");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime","asset.firstDiscoveredTime");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime","asset.lastDiscoveredTime");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod","asset.createdBy");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.lastSuccessfulBackupTime", "activeProtections.lastSuccessfulBackupTime");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.jobId", "activeProtections.jobId");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.assetId", "activeProtections.groupId");
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.displayName", "activeProtections.groupName");
      // The bare list key maps to the joined path asset.allActiveProtectionDetails itself rather
      // than to a leaf field, so a filter can target the whole list.
      FILTERABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList", "asset.allActiveProtectionDetails");

      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES = new LinkedHashMap<>();
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName","assetgroup.displayName");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId","assetgroup.providerGeneratedId");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType","assetgroup.workloadType");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily","assetgroup.workloadFamily");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId","assetgroup.accessControlId");
      // Group detection times come from the group's own createdDateTime and lastModifiedDateTime,
      // unlike VMs, whose detection times come from their discovery fields.
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime","assetgroup.createdDateTime");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime","assetgroup.lastModifiedDateTime");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod","assetgroup.detectionMethod");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized");
      FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList", "assetgroup.activeProtections");

      // Only two entries are added, one per asset type handled by the lookup methods.
      FILTERABLE_COMMON_ATTRIBUTES = new EnumMap<>(VMwareAssetType.class);
      FILTERABLE_COMMON_ATTRIBUTES.put(VMwareAssetType.VMWARE_VM_ASSET, FILTERABLE_ASSET_COMMON_ATTRIBUTES);
      FILTERABLE_COMMON_ATTRIBUTES.put(VMwareAssetType.VMWARE_VM_GROUP_ASSET, FILTERABLE_ASSETGROUP_COMMON_ATTRIBUTES);

      SORTABLE_ASSET_COMMON_ATTRIBUTES = new HashMap<>();
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName","asset.displayName");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId","asset.providerGeneratedId");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType","asset.workloadType");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily","asset.workloadFamily");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId","asset.accessControlId");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime","asset.firstDiscoveredTime");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime","asset.lastDiscoveredTime");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod","asset.createdBy");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.lastSuccessfulBackupTime", "activeProtections.lastSuccessfulBackupTime");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.jobId", "activeProtections.jobId");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.assetId", "activeProtections.groupId");
      SORTABLE_ASSET_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset.displayName", "activeProtections.groupName");       

      // Bare property names for the group's own fields, not the assetgroup.-prefixed names used in
      // the group filter map.
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES = new HashMap<>();
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.displayName","displayName");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.providerGeneratedId","providerGeneratedId");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadType","workloadType");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.workloadFamily","workloadFamily");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.accessControlId","accessControlId");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.firstDiscoveredTime","createdDateTime");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.lastDiscoveredTime","lastModifiedDateTime");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.detection.detectionMethod","detectionMethod");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionPlanName", "activeProtections.protectionPlanName");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.policyName", "activeProtections.policyName");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.sloId", "activeProtections.sloId");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.subscriptionId", "activeProtections.subscriptionId");
      SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES.put("commonAssetAttributes.activeProtection.protectionDetailsList.isProtectionPlanCustomized", "activeProtections.isProtectionPlanCustomized");

      SORTABLE_COMMON_ATTRIBUTES = new EnumMap<>(VMwareAssetType.class);
      SORTABLE_COMMON_ATTRIBUTES.put(VMwareAssetType.VMWARE_VM_ASSET, SORTABLE_ASSET_COMMON_ATTRIBUTES);
      SORTABLE_COMMON_ATTRIBUTES.put(VMwareAssetType.VMWARE_VM_GROUP_ASSET, SORTABLE_ASSETGROUP_COMMON_ATTRIBUTES);

      ASSET_TYPE_DEFAULT_SORT =  new EnumMap<>(VMwareAssetType.class);
      // Sort.and appends a second key used only for ties. Example: two VMs with the same
      // lastDiscoveredTime and ids "b" and "a" are returned "b" then "a".
      ASSET_TYPE_DEFAULT_SORT.put(VMwareAssetType.VMWARE_VM_ASSET, Sort.by(Sort.Direction.DESC,"asset.lastDiscoveredTime").and(Sort.by(Sort.Direction.DESC,"asset.providerGeneratedId")));
      ASSET_TYPE_DEFAULT_SORT.put(VMwareAssetType.VMWARE_VM_GROUP_ASSET, Sort.by(Sort.Direction.DESC,"lastModifiedDateTime").and(Sort.by(Sort.Direction.DESC, "providerGeneratedId")));

      VM_ASSET_RELATIONSHIPS = new HashMap<>();
      VM_ASSET_RELATIONSHIPS.put("tag", "vmwareasset.tag tag");
      VM_ASSET_RELATIONSHIPS.put("datastore", "vmwareasset.datastore datastore");
      VM_ASSET_RELATIONSHIPS.put("network", "vmwareasset.network network");
      // Three keys map to one fragment, so the protection list can be joined whether the caller
      // names it with or without the commonAssetAttributes prefix, or by the inherited-asset path.
      VM_ASSET_RELATIONSHIPS.put("activeProtection.protectionDetailsList","asset.allActiveProtectionDetails activeProtections");
      VM_ASSET_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList","asset.allActiveProtectionDetails activeProtections");
      VM_ASSET_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList.protectionInheritedFromAsset","asset.allActiveProtectionDetails activeProtections");

      VM_ASSET_RELATIONSHIP_FIELDS = new HashMap<>();
      VM_ASSET_RELATIONSHIP_FIELDS.put("tag", Pair.of("tag", Arrays.asList("tagName")));
      VM_ASSET_RELATIONSHIP_FIELDS.put("datastore", Pair.of("datastore", Arrays.asList("datastoreName")));
      VM_ASSET_RELATIONSHIP_FIELDS.put("network", Pair.of("network", Arrays.asList("networkName")));
      // Nine field names under activeProtections, matching the nine activeProtections targets in
      // the VM filter map.
      VM_ASSET_RELATIONSHIP_FIELDS.put("activeProtection.protectionDetailsList", Pair.of("activeProtections", Arrays.asList("protectionPlanName","policyName", "sloId", "subscriptionId", "isProtectionPlanCustomized", "lastSuccessfulBackupTime", "jobId", "groupId", "groupName")));

      VM_GROUP_RELATIONSHIPS = new HashMap<>();
      VM_GROUP_RELATIONSHIPS.put("activeProtection.protectionDetailsList","assetgroup.activeProtections activeProtections");
      VM_GROUP_RELATIONSHIPS.put("commonAssetAttributes.activeProtection.protectionDetailsList","assetgroup.activeProtections activeProtections");

      VM_GROUP_RELATIONSHIP_FIELDS = new HashMap<>();
      // Groups expose five of those fields, the ones present in the group filter and sort maps.
      VM_GROUP_RELATIONSHIP_FIELDS.put("activeProtection.protectionDetailsList",Pair.of("activeProtections", Arrays.asList("protectionPlanName","policyName", "sloId", "subscriptionId", "isProtectionPlanCustomized")));
   
      VM_ASSET_RELATIONS_SELECT_ID_QUERY = new HashMap<>();
      VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("tag","select assetId from VMwareTag");
      VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("datastore","select assetId from VMwareDatastore");
      VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("network","select assetId from VMwareNetwork");
      // Keyed by the alias activeProtections, the left side of the protection field pair, not by
      // its relationship name.
      VM_ASSET_RELATIONS_SELECT_ID_QUERY.put("activeProtections","select assetId from AllActiveProtectionDetails");

      // Must run after both FILTERABLE_ASSET_COMMON_ATTRIBUTES and VM_ASSET_RELATIONSHIP_FIELDS
      // are filled, since it reads both; moved earlier it would build a smaller set.
      VM_ASSET_FILTERABLE_RELATION_FIELDS = new HashSet<>();
      VM_ASSET_FILTERABLE_RELATION_FIELDS.addAll(FILTERABLE_ASSET_COMMON_ATTRIBUTES.values());
      // Each pair contributes alias + "." + field, e.g. ("datastore", [datastoreName]) adds
      // datastore.datastoreName; the HashSet drops the activeProtections paths already added from
      // the filter map.
      VM_ASSET_RELATIONSHIP_FIELDS.values().forEach(relationField -> relationField.getRight().forEach(fieldName -> VM_ASSET_FILTERABLE_RELATION_FIELDS.add(relationField.getLeft() + "." + fieldName)));

      GET_META_ARGS = Collections.singleton("accessControlId");

      // The three roots come first because every namespace assigned below is built from one of
      // them.
      BASE_NAMESPACE = new Namespace(ASSETS, VMWARE);
      OBJECT_TYPES_BASE_NAMESPACE = new Namespace(OBJECT_TYPES, ASSETS, VMWARE);
      OPERATION_BASE_NAMESPACE = new Namespace(OPERATIONS, ASSETS, VMWARE);

      VCENTER_NAMESPACE = new Namespace(BASE_NAMESPACE, VCENTER);
      ESX_NAMESPACE = new Namespace(BASE_NAMESPACE, ESX);
      RESTORE_ESX_NAMESPACE = new Namespace(BASE_NAMESPACE, RESTORE_ESX);
      VM_GROUP_NAMESPACE = new Namespace(BASE_NAMESPACE, VM_GROUP);
      VM_NAMESPACE = new Namespace(BASE_NAMESPACE, VM);

      VM_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, VM);
      VCENTER_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, VCENTER);
      ESX_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, ESX);
      VM_GROUP_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, VM_GROUP);

      VM_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, VM);
      VCENTER_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, VCENTER);
      ESX_HOST_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, ESX);
      RESTORE_ESX_HOST_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, RESTORE_ESX);
      DATASTORE_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, DATASTORE);
      NETWORK_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, NETWORK);
      RESOURCE_POOL_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, RESOURCE_POOL);
      VM_GROUP_OBJECT_TYPE_NAMESPACE = new Namespace(OBJECT_TYPES_BASE_NAMESPACE, VM_GROUP);

      VMWARE_MANAGE_ACCESS_OPERATION_NAMESPACE = RootNamespaces.MANAGE_ACCESS;
      VMWARE_VIEW_OPERATION_NAMESPACE = RootNamespaces.VIEW;
      VMWARE_CREATE_OPERATION_NAMESPACE = RootNamespaces.ADD;
      VMWARE_UPDATE_OPERATION_NAMESPACE = RootNamespaces.UPDATE;
      VMWARE_DELETE_OPERATION_NAMESPACE = RootNamespaces.DELETE;
      // The last segment comes from the Operations enum's getString value; protect and
      // restore-destination are built the same way.
      VMWARE_CLEANUP_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, Operations.OPERATION_CLEANUP_ASSETS.getString());
      VMWARE_PROTECT_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, Operations.OPERATION_PROTECT.getString());
      VMWARE_RESTORE_DESTINATION_OPERATION_NAMESPACE = new Namespace(OPERATION_BASE_NAMESPACE, Operations.OPERATION_RESTORE_DESTINATION.getString());

      // Assigned references, not new objects, so every kind below shares the generic VMware
      // namespace for these operations.
      VCENTER_CREATE_OPERATION_NAMESPACE = VMWARE_CREATE_OPERATION_NAMESPACE;
      VCENTER_UPDATE_OPERATION_NAMESPACE = VMWARE_UPDATE_OPERATION_NAMESPACE;
      VCENTER_VIEW_OPERATION_NAMESPACE = VMWARE_VIEW_OPERATION_NAMESPACE;
      VCENTER_DELETE_OPERATION_NAMESPACE = VMWARE_DELETE_OPERATION_NAMESPACE;
      VCENTER_PROTECT_OPERATION_NAMESPACE = VMWARE_PROTECT_OPERATION_NAMESPACE;
      VCENTER_RESTORE_DESTINATION_NAMESPACE = VMWARE_RESTORE_DESTINATION_OPERATION_NAMESPACE;

      ESX_CREATE_OPERATION_NAMESPACE = VMWARE_CREATE_OPERATION_NAMESPACE;
      ESX_UPDATE_OPERATION_NAMESPACE = VMWARE_UPDATE_OPERATION_NAMESPACE;
      ESX_VIEW_OPERATION_NAMESPACE = VMWARE_VIEW_OPERATION_NAMESPACE;
      ESX_DELETE_OPERATION_NAMESPACE = VMWARE_DELETE_OPERATION_NAMESPACE;
      ESX_PROTECT_OPERATION_NAMESPACE = VMWARE_PROTECT_OPERATION_NAMESPACE;
      ESX_RESTORE_DESTINATION_OPERATION_NAMESPACE = VMWARE_RESTORE_DESTINATION_OPERATION_NAMESPACE;

      RESTORE_ESX_CREATE_OPERATION_NAMESPACE = VMWARE_CREATE_OPERATION_NAMESPACE;
      RESTORE_ESX_UPDATE_OPERATION_NAMESPACE = VMWARE_UPDATE_OPERATION_NAMESPACE;
      RESTORE_ESX_VIEW_OPERATION_NAMESPACE = VMWARE_VIEW_OPERATION_NAMESPACE;
      RESTORE_ESX_DELETE_OPERATION_NAMESPACE = VMWARE_DELETE_OPERATION_NAMESPACE;
      RESTORE_ESX_PROTECT_OPERATION_NAMESPACE = VMWARE_PROTECT_OPERATION_NAMESPACE;
      RESTORE_ESX_RESTORE_DESTINATION_OPERATION_NAMESPACE = VMWARE_RESTORE_DESTINATION_OPERATION_NAMESPACE;

      VM_PROTECT_OPERATION_NAMESPACE = VMWARE_PROTECT_OPERATION_NAMESPACE;
      VM_VIEW_OPERATION_NAMESPACE = VMWARE_VIEW_OPERATION_NAMESPACE;
      // VM-specific operations get their own namespaces under VM_OPERATION_NAMESPACE, each ending
      // with the matching Operations string.
      VM_CREATE_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_ADD.getString());
      VM_UPDATE_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_UPDATE.getString());
      VM_DELETE_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_DELETE.getString());
      VM_RESTORE_OVERWRITE_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_RESTORE_OVERWRITE.getString());
      VM_RESTORE_ALTERNATE_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_RESTORE_ALTERNATE.getString());
      VM_GRANULAR_RESTORE_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_GRANULAR_RESTORE.getString());
      VM_INSTANT_ACCESS_RECOVER_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_INSTANT_ACCESS_RECOVER.getString());
      VM_INSTANT_ACCESS_FILES_DOWNLOAD_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_INSTANT_ACCESS_FILES_DOWNLOAD.getString());
      VM_INSTANT_ACCESS_FILES_RESTORE_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_INSTANT_ACCESS_FILES_RESTORE.getString());
      VM_RECOVER_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_RECOVER.getString());
      VM_CLOUD_RECOVER_OPERATION_NAMESPACE = new Namespace(VM_OPERATION_NAMESPACE, Operations.OPERATION_CLOUD_RECOVER.getString());

      // All group operations reuse the generic namespaces; none are built under
      // VM_GROUP_OPERATION_NAMESPACE.
      VM_GROUP_CREATE_OPERATION_NAMESPACE = VMWARE_CREATE_OPERATION_NAMESPACE;
      VM_GROUP_VIEW_OPERATION_NAMESPACE = VMWARE_VIEW_OPERATION_NAMESPACE;
      VM_GROUP_UPDATE_OPERATION_NAMESPACE = VMWARE_UPDATE_OPERATION_NAMESPACE;
      VM_GROUP_DELETE_OPERATION_NAMESPACE = VMWARE_DELETE_OPERATION_NAMESPACE;
      VM_GROUP_PROTECT_OPERATION_NAMESPACE = VMWARE_PROTECT_OPERATION_NAMESPACE;
   }
}
