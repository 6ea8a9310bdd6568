/*
 * Describes the filterable attributes of a VMware asset and translates attribute names between
 * OData property spelling and VIP member spelling. Two sets of string constants hold the names,
 * and a static initializer pairs them into a forward map and derives a reverse map from it once,
 * at class load. The two static convert methods are lookups into those maps. No instance can be
 * built and the private fields are never assigned, so the fields carry only their names, declared
 * types and EnableNBFilter and VMwareCase annotations. Four nested classes each hold one annotated
 * member for the complex-typed fields.
 */
package com.cyvira.vmware.converter;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Filter schema of a VMware asset in VIP, with the mapping between OData property names and VIP member names.
 **/
public class VipVMwareAsset implements AssetSchema{

    /**
     * These two tokens are the values given to VMwareCase properties, and every case annotation in
     * this file uses one of them.
     */
    public static final String NOT_CASE_SENSITIVE = "caseInsensitive";
    public static final String CASE_SENSITIVE = "caseSensitive";

    //resource attributes
    public static final String ANNOTATION = "annotation";
    /**
     * OData property names. Each one equals, letter for letter, the name of a field declared
     * below, and all of them except network are keys of the forward map.
     */
    public static final String ASSET_GROUP = "assetGroup";
    public static final String CLUSTER = "cluster";
    public static final String CONNECTION_STATE = "connectionState";
    public static final String DATACENTER = "datacenter";
    public static final String DATACENTER_PATH = "datacenterPath";
    public static final String DATASTORE_CLUSTER = "datastoreCluster";
    public static final String DATASTORE_FOLDER = "datastoreFolder";
    public static final String DATASTORE_NAME = "datastoreName";
    public static final String DATASTORE_NFS_HOST = "datastoreNfsHost";
    public static final String DATASTORE_NFS_PATH = "datastoreNfsPath";
    public static final String DATASTORE_TYPE = "datastoreType";
    public static final String DISPLAY_NAME = "displayName";
    public static final String DNS_NAME = "dnsName";
    public static final String ESX_SERVER = "esxServer";
    public static final String GUEST_ID = "guestId";
    public static final String HOST = "host";
    public static final String HOST_FOLDER = "hostFolder";
    public static final String HOSTNAME = "hostName";
    public static final String INSTANCE_UUID = "instanceUuid";
    public static final String NETWORK = "network";
    public static final String NETWORK_FOLDER = "networkFolder";
    public static final String NETWORK_NAME = "networkName";
    public static final String POWER_STATE = "powerState";
    public static final String RESOURCE_POOL = "resourcePool";
    public static final String TAG_NAME = "tagName";
    public static final String TEMPLATE = "template";
    public static final String V_APP = "vApp";
    public static final String V_CENTER = "vCenter";
    public static final String V_CENTER_VERSION = "vCenterVersion";
    public static final String VCD_CATALOG = "vcdCatalog";
    public static final String VCD_ORG = "vcdOrg";
    public static final String VCD_ORG_VDC = "vcdOrgvDC";
    public static final String VCD_IS_APP_TEMPLATE = "vcdIsvAppTemplate";
    public static final String VCD_IS_EXPIRED = "vcdIsExpired";
    public static final String VCD_SERVER = "vcdServer";
    public static final String VCD_VAPP = "vcdvApp";
    public static final String VERSION = "version";
    public static final String VM_FOLDER = "vmFolder";
    public static final String VM_GUEST_OS = "vmGuestOs";
    public static final String VM_HAS_IDE = "vmHasIde";
    public static final String VM_HAS_IND_D = "vmHasIndD";
    public static final String VM_HAS_MDS = "vmHasMds";
    public static final String VM_HAS_NVME = "vmHasNvme";
    public static final String VM_HAS_RDM = "vmHasRdm";
    public static final String VM_HAS_RDMO = "vmHasRdmo";
    public static final String VM_HAS_SATA = "vmHasSata";
    public static final String VM_HAS_SNAP = "vmHasSnap";
    public static final String VM_HAS_VDS_NAME = "vmHasVdsName";
    public static final String VM_IS_CONN = "vmIsConn";
    public static final String VM_VERSION = "vmVersion";
    public static final String VMX_DATASTORE = "vmxDatastore";
    public static final String VMX_DATASTORE_FOLDER = "vmxDatastoreFolder";
    public static final String VMX_DATASTORE_NFS_HOST = "vmxDatastoreNfsHost";
    public static final String VMX_DATASTORE_NFS_PATH = "vmxDatastoreNfsPath";
    public static final String VMX_DATASTORE_TYPE = "vmxDatastoreType";

    /**
     * VIP member names, which are the values of the forward map. Their capitalisation is irregular
     * (Displayname, Powerstate, VMhasIndD), and lookups match exact case, so a caller must pass
     * them spelled exactly as here.
     */
    public static final String VIP_ANNOTATION = "Annotation";
    public static final String VIP_ASSET_GROUP = "AssetGroup";
    public static final String VIP_CLUSTER = "Cluster";
    public static final String VIP_DATACENTER = "Datacenter";
    public static final String VIP_DATACENTER_PATH = "DatacenterPath";
    public static final String VIP_DATASTORE_CLUSTER = "DatastoreCluster";
    public static final String VIP_DATASTORE_FOLDER = "DatastoreFolder";
    public static final String VIP_DATASTORE = "Datastore";
    public static final String VIP_DATASTORE_NFS_HOST = "DatastoreNFSHost";
    public static final String VIP_DATASTORE_NFS_PATH = "DatastoreNFSPath";
    public static final String VIP_DATASTORE_TYPE = "DatastoreType";
    public static final String VIP_DISPLAY_NAME = "Displayname";
    public static final String VIP_DNS_NAME = "VMDNSName";
    public static final String VIP_ESX_SERVER = "ESXserver";
    /**
     * This is the same string as VIP_ESX_SERVER, so host and esxServer both map to ESXserver, and
     * the reverse map can keep only one of them for that name.
     */
    public static final String VIP_HOST = "ESXserver";
    public static final String VIP_HOST_FOLDER = "HostFolder";
    public static final String VIP_VM_HOSTNAME = "VMHostName";
    public static final String VIP_INSTANCE_UUID = "InstanceUUID";
    public static final String VIP_NETWORK = "Network";
    public static final String VIP_NETWORK_FOLDER = "NetworkFolder";
    public static final String VIP_POWER_STATE = "Powerstate";
    public static final String VIP_RESOURCE_POOL = "Resourcepool";
    public static final String VIP_TAG = "Tag";
    public static final String VIP_TEMPLATE = "Template";
    public static final String VIP_V_APP = "vApp";
    public static final String VIP_V_CENTER = "vCenter";
    public static final String VIP_V_CENTER_VERSION = "vCenterVersion";
    public static final String VIP_VCD_CATALOG = "vCDCatalog";
    public static final String VIP_VCD_ORG = "vCDOrg";
    public static final String VIP_VCD_ORG_VDC = "vCDOrgvDC";
    public static final String VIP_VCD_IS_APP_TEMPLATE = "vCDIsvAppTemplate";
    public static final String VIP_VCD_IS_EXPIRED = "vCDIsExpired";
    public static final String VIP_VCD_SERVER = "vCDServer";
    public static final String VIP_VCD_VAPP = "vCDvApp";
    public static final String VIP_VM_FOLDER = "VMFolder";
    public static final String VIP_VM_GUEST_OS = "VMGuestOS";
    public static final String VIP_VM_HAS_IDE = "VMHasIDE";
    public static final String VIP_VM_HAS_IND_D = "VMhasIndD";
    public static final String VIP_VM_HAS_MDS = "VMHasMDS";
    public static final String VIP_VM_HAS_NVME = "VMHasNVME";
    public static final String VIP_VM_HAS_RDM = "VMHasRDM";
    public static final String VIP_VM_HAS_RDMO = "VMHasRDMO";
    public static final String VIP_VM_HAS_SATA = "VMHasSATA";
    public static final String VIP_VM_HAS_SNAP = "VMHasSnap";
    public static final String VIP_VM_HAS_VDS_NAME = "VMHasVDSName";
    public static final String VIP_VM_IS_CONN = "VMIsConn";
    public static final String VIP_VM_VERSION = "VMVersion";
    public static final String VIP_VMX_DATASTORE = "VMXDatastore";
    public static final String VIP_VMX_DATASTORE_FOLDER = "VMXDatastoreFolder";
    public static final String VIP_VMX_DATASTORE_NFS_HOST = "VMXDatastoreNFSHost";
    public static final String VIP_VMX_DATASTORE_NFS_PATH = "VMXDatastoreNFSPath";
    public static final String VIP_VMX_DATASTORE_TYPE = "VMXDatastoreType";

    /**
     * Keyed by OData name. It is private and reachable only through convertToVipName.
     */
    private static final Map<String, String> ODATA_PROP_TO_VIP_MEMBER_MAPPING;
    /**
     * The reverse of the forward map. It is public but wrapped unmodifiable, so calling put or
     * remove on it throws UnsupportedOperationException.
     */
    public static final Map<String, String> VIP_MEMBER_TO_ODATA_ATT_MAPPING;


    static {

        // Holds 55 pairs with distinct keys. Four VIP names are the target of two keys each:
        // ESXserver (host, esxServer), VMGuestOS (guestId, vmGuestOs), VMIsConn (connectionState,
        // vmIsConn) and VMVersion (version, vmVersion). An attribute with no put here gets an
        // empty Optional from both convert methods.
        Map<String, String> mapping = new HashMap<>();
        mapping.put(INSTANCE_UUID, VIP_INSTANCE_UUID);
        mapping.put(HOSTNAME, VIP_VM_HOSTNAME);
        mapping.put(VM_FOLDER, VIP_VM_FOLDER);
        mapping.put(DNS_NAME, VIP_DNS_NAME);
        mapping.put(TAG_NAME, VIP_TAG);
        mapping.put(HOST, VIP_HOST);
        mapping.put(DISPLAY_NAME, VIP_DISPLAY_NAME);
        mapping.put(DATASTORE_NAME, VIP_DATASTORE);
        mapping.put(VMX_DATASTORE, VIP_VMX_DATASTORE);
        mapping.put(DATACENTER, VIP_DATACENTER);
        mapping.put(CLUSTER, VIP_CLUSTER);
        mapping.put(CONNECTION_STATE, VIP_VM_IS_CONN);
        mapping.put(V_CENTER, VIP_V_CENTER);
        mapping.put(ANNOTATION, VIP_ANNOTATION);
        mapping.put(ASSET_GROUP, VIP_ASSET_GROUP);
        mapping.put(DATACENTER_PATH, VIP_DATACENTER_PATH);
        mapping.put(DATASTORE_CLUSTER, VIP_DATASTORE_CLUSTER);
        mapping.put(DATASTORE_FOLDER, VIP_DATASTORE_FOLDER);
        mapping.put(DATASTORE_NFS_HOST, VIP_DATASTORE_NFS_HOST);
        mapping.put(DATASTORE_NFS_PATH, VIP_DATASTORE_NFS_PATH);
        mapping.put(DATASTORE_TYPE, VIP_DATASTORE_TYPE);
        mapping.put(ESX_SERVER, VIP_ESX_SERVER);
        mapping.put(GUEST_ID, VIP_VM_GUEST_OS);
        mapping.put(HOST_FOLDER, VIP_HOST_FOLDER);
        mapping.put(NETWORK_FOLDER, VIP_NETWORK_FOLDER);
        mapping.put(NETWORK_NAME, VIP_NETWORK);
        mapping.put(POWER_STATE, VIP_POWER_STATE);
        mapping.put(RESOURCE_POOL, VIP_RESOURCE_POOL);
        mapping.put(TEMPLATE, VIP_TEMPLATE);
        mapping.put(V_APP, VIP_V_APP);
        mapping.put(V_CENTER_VERSION, VIP_V_CENTER_VERSION);
        mapping.put(VCD_CATALOG, VIP_VCD_CATALOG);
        mapping.put(VCD_ORG, VIP_VCD_ORG);
        mapping.put(VCD_ORG_VDC, VIP_VCD_ORG_VDC);
        mapping.put(VCD_IS_APP_TEMPLATE, VIP_VCD_IS_APP_TEMPLATE);
        mapping.put(VCD_IS_EXPIRED, VIP_VCD_IS_EXPIRED);
        mapping.put(VCD_SERVER, VIP_VCD_SERVER);
        mapping.put(VCD_VAPP, VIP_VCD_VAPP);
        mapping.put(VERSION, VIP_VM_VERSION);
        mapping.put(VM_GUEST_OS, VIP_VM_GUEST_OS);
        mapping.put(VM_HAS_IDE, VIP_VM_HAS_IDE);
        mapping.put(VM_HAS_IND_D, VIP_VM_HAS_IND_D);
        mapping.put(VM_HAS_MDS, VIP_VM_HAS_MDS);
        mapping.put(VM_HAS_NVME, VIP_VM_HAS_NVME);
        mapping.put(VM_HAS_RDM, VIP_VM_HAS_RDM);
        mapping.put(VM_HAS_RDMO, VIP_VM_HAS_RDMO);
        mapping.put(VM_HAS_SATA, VIP_VM_HAS_SATA);
        mapping.put(VM_HAS_SNAP, VIP_VM_HAS_SNAP);
        mapping.put(VM_HAS_VDS_NAME, VIP_VM_HAS_VDS_NAME);
        mapping.put(VM_IS_CONN, VIP_VM_IS_CONN);
        mapping.put(VM_VERSION, VIP_VM_VERSION);
        mapping.put(VMX_DATASTORE_FOLDER, VIP_VMX_DATASTORE_FOLDER);
        mapping.put(VMX_DATASTORE_NFS_HOST, VIP_VMX_DATASTORE_NFS_HOST);
        mapping.put(VMX_DATASTORE_NFS_PATH, VIP_VMX_DATASTORE_NFS_PATH);
        mapping.put(VMX_DATASTORE_TYPE, VIP_VMX_DATASTORE_TYPE);

        // Only the unmodifiable view is kept, and the local HashMap is not referenced after this,
        // so the forward map cannot change after class load.
        ODATA_PROP_TO_VIP_MEMBER_MAPPING = Collections.unmodifiableMap(mapping);

        // Sized from the forward map, which is an upper bound because shared values can only
        // reduce the count.
        final Map<String, String> memberNameByVipName = new HashMap<>(ODATA_PROP_TO_VIP_MEMBER_MAPPING.size());
        // A later entry with the same VIP value overwrites an earlier one. Each of the four shared
        // names therefore keeps only the OData key that HashMap iteration visits last, and the
        // result has 55 - 4 = 51 entries.
        for(final Map.Entry<String, String> vipNameByMemberNameEntry: ODATA_PROP_TO_VIP_MEMBER_MAPPING.entrySet())
            memberNameByVipName.put(vipNameByMemberNameEntry.getValue(), vipNameByMemberNameEntry.getKey());

        // The reverse map is built from the forward one, so the forward assignment above must stay
        // ahead of the loop.
        VIP_MEMBER_TO_ODATA_ATT_MAPPING = Collections.unmodifiableMap(memberNameByVipName);
    }

    /**
     * Throws on every call, including reflective ones, so no instance of the schema ever exists
     * and the fields below never hold values.
     */
    private VipVMwareAsset(){
        throw new IllegalStateException("Constructor is not meant to be called");
    }

    /**
     * An exact, case-sensitive HashMap lookup by OData name. Null or unknown input yields
     * Optional.empty rather than an exception: "hostName" gives VMHostName, but "hostname" and
     * "network" give empty.
     */
    public static Optional<String> convertToVipName(final String odataPropName){
        return Optional.ofNullable(ODATA_PROP_TO_VIP_MEMBER_MAPPING.get(odataPropName));
    }

    /**
     * An inverse lookup with the same exact-match and empty-on-miss rules, so "Displayname" gives
     * displayName. For a shared name only one source comes back:
     * convertToOdataName(convertToVipName("host")) may give esxServer instead of host.
     */
    public static Optional<String> convertToOdataName(final String vipMemberName){
        return Optional.ofNullable(VIP_MEMBER_TO_ODATA_ATT_MAPPING.get(vipMemberName));
    }

    /**
     * Each annotated string field below pairs EnableNBFilter with one case token, and its name
     * matches an OData constant above. The convert methods ignore these case rules and always
     * compare exactly.
     */
    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String annotation;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String assetGroup;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String cluster;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String connectionState;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String datacenter;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String datacenterPath;

    /**
     * Complex property with its own CyviRa type name. It has no VMwareCase because the case
     * rule sits on the member inside VmDatastore.
     */
    @EnableNBFilter(type = "CyviRa.VmDatastore")
    private VmDatastore datastore;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String datastoreCluster;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String datastoreFolder;

    /**
     * Case-sensitive, like datastoreName inside VmDatastore and vmxDatastore below; the other
     * datastore attributes are not.
     */
    @EnableNBFilter
    @VMwareCase(properties = CASE_SENSITIVE)
    private String datastoreName;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String datastoreNfsHost;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String datastoreNfsPath;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String datastoreType;

    /**
     * Case-sensitive, matching displayName inside CommonAssetAttributes.
     */
    @EnableNBFilter
    @VMwareCase(properties = CASE_SENSITIVE)
    private String displayName;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String dnsName;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String esxServer;

    /**
     * Case-sensitive, whereas vmGuestOs is not, although both map to VMGuestOS.
     */
    @EnableNBFilter
    @VMwareCase(properties = CASE_SENSITIVE)
    private String guestId;

    /**
     * Maps to ESXserver, the same VIP member as esxServer, and both carry the case-insensitive
     * token.
     */
    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String host;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String hostFolder;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String hostName;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String instanceUuid;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String networkName;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String networkFolder;

    /**
     * A complex property like datastore. The string network has no forward-map entry, so only
     * networkName converts, to Network.
     */
    @EnableNBFilter(type = "CyviRa.VmNetwork")
    private VmNetwork network;

    /**
     * Declared as Powerstate instead of String, yet annotated the same way as the string fields.
     */
    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private Powerstate powerState;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String resourcePool;

    /**
     * A complex property with no OData constant or map entry of its own; the string tagName, not
     * tag, is the key that maps to Tag.
     */
    @EnableNBFilter(type = "CyviRa.VmTag")
    private VmTag tag;

    /**
     * Case-sensitive, as is tagName inside VmTag.
     */
    @EnableNBFilter
    @VMwareCase(properties = CASE_SENSITIVE)
    private String tagName;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String template;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vApp;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vCenter;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vCenterVersion;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vcdCatalog;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vcdOrg;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vcdOrgvDC;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vcdIsvAppTemplate;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vcdIsExpired;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vcdServer;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vcdvApp;

    /**
     * Case-sensitive, whereas vmVersion is not, although both map to VMVersion.
     */
    @EnableNBFilter
    @VMwareCase(properties = CASE_SENSITIVE)
    private String version;

    /**
     * One of seven case-sensitive top-level fields, together with datastoreName, displayName,
     * guestId, tagName, version and vmxDatastore.
     */
    @EnableNBFilter
    @VMwareCase(properties = CASE_SENSITIVE)
    private String vmFolder;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmGuestOs;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmHasIde;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmHasIndD;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmHasMds;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmHasNvme;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmHasRdm;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmHasRdmo;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmHasSata;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmHasSnap;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmHasVdsName;

    /**
     * Maps to VMIsConn, which is also the target of connectionState; both carry the
     * case-insensitive token.
     */
    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmIsConn;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmVersion;

    @EnableNBFilter
    @VMwareCase(properties = CASE_SENSITIVE)
    private String vmxDatastore;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmxDatastoreFolder;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmxDatastoreNfsHost;

    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private String vmxDatastoreNfsPath;

    /**
     * Declared as VMXDatastoreType, while the other vmxDatastore fields are strings.
     */
    @EnableNBFilter
    @VMwareCase(properties = NOT_CASE_SENSITIVE)
    private VMXDatastoreType vmxDatastoreType;

    /**
     * Groups attributes shared with other asset kinds under one CyviRa type name.
     */
    @EnableNBFilter(type = "CyviRa.CommonAssetAttributes")
    private CommonAssetAttributes commonAssetAttributes;

    /**
     * Its constructor throws like the outer one, so it is never instantiated. Its one field
     * repeats the top-level displayName with the same case rule.
     */
    public static class CommonAssetAttributes {
        @EnableNBFilter
        @VMwareCase(properties = CASE_SENSITIVE)
        private String displayName;
        private CommonAssetAttributes(){
            throw new IllegalStateException("Constructor is not meant to be called");
        }

    }

    /**
     * Unlike CommonAssetAttributes, this class and the two below keep the implicit constructor.
     * Each holds one member whose name and case rule match a top-level field.
     */
    public static class VmTag {
        @EnableNBFilter
        @VMwareCase(properties = CASE_SENSITIVE)
        private String tagName;
    }

    public static class VmDatastore {
        @EnableNBFilter
        @VMwareCase(properties = CASE_SENSITIVE)
        private String datastoreName;
    }

    /**
     * Case-insensitive, matching the top-level networkName, unlike the members of the other nested
     * classes, which are case-sensitive.
     */
    public static class VmNetwork{
        @EnableNBFilter
        @VMwareCase(properties = NOT_CASE_SENSITIVE)
        private String networkName;
    }
}
