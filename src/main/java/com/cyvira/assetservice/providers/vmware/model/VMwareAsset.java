/*
 * Maps one row of the VMware attributes table to a JPA entity that extends BaseAsset and shares
 * its primary key with a parent Asset through @MapsId. Flat string columns hold the VM's placement
 * and identity details. Four eagerly loaded child sets (tags, datastores, networks, extended
 * attributes) are owned by the child side through its vmwareAsset field and are removed with this
 * entity. Persistence reads the annotated fields directly, so accessor names such as getvMwareTags
 * need not match field names. Equality, hashing and the text form cover the persisted fields and
 * child sets but leave out the transient server type.
 */
package com.cyvira.assetservice.providers.vmware.model;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapsId;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "AST_VMware_Attributes", schema = "NBWEBSVC", catalog = "NBDB")
public class VMwareAsset extends BaseAsset {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "AssetId")
    private Integer assetId;

    @EnableNBFilter
    @OneToOne(cascade = CascadeType.ALL, optional = false)
    @JoinColumn(name="AssetId")
    @MapsId
    private Asset asset;

    @Column(name = "Annotation")
    @EnableNBFilter
    private String annotation;

    /**
     * Stored as free text rather than through VMwareAssetType's converter; the default "vm" equals
     * the assetTypeValue of VMWARE_VM_ASSET, while the group constant carries "vmGroup".
     */
    @Column(name = "AssetType")
    @EnableNBFilter
    private String assetType = "vm";

    @Column(name = "Cluster")
    @EnableNBFilter
    private String cluster;

    @Column(name = "ConnectionState")
    @EnableNBFilter
    private String connectionState;

    @Column(name = "DataCenter")
    @EnableNBFilter
    private String datacenter;

    @Column(name = "DataCenterPath")
    @EnableNBFilter
    private String datacenterPath;

    @Column(name = "DnsName")
    @EnableNBFilter
    private String dnsName;

    @Column(name = "GuestId")
    @EnableNBFilter
    private String guestId;

    @Column(name = "Host")
    @EnableNBFilter
    private String host;

    @Column(name = "HostName")
    @EnableNBFilter
    private String hostName;

    @Column(name = "HostPath")
    @EnableNBFilter
    private String hostPath;

    @Column(name = "InstanceUuid")
    @EnableNBFilter
    private String instanceUuid;

    @Column(name = "IpAddress")
    @EnableNBFilter
    private String ipAddress;

    @Column(name = "Mor")
    @EnableNBFilter
    private String mor;

    /**
     * Held as a single String column rather than a collection; this entity does no parsing of it.
     */
    @Column(name = "NicIpAddresses")
    @EnableNBFilter
    private String nicIpAddresses;

    @Column(name = "Path")
    @EnableNBFilter
    private String path;

    @Column(name = "PowerState")
    @EnableNBFilter
    private String powerState;

    @Column(name = "SnapshotDir")
    @EnableNBFilter
    private String snapshotDir;

    @Column(name = "Template")
    @EnableNBFilter
    private String template;

    @Column(name = "Uuid")
    @EnableNBFilter
    private String uuid;

    /**
     * Its accessors are getvCenter and setvCenter, so tools that derive property names from
     * accessors see vCenter rather than VCenter.
     */
    @Column(name = "VCenter")
    @EnableNBFilter
    private String vCenter;

    @Column(name = "VCenterVersion")
    @EnableNBFilter
    private String vCenterVersion;

    @Column(name = "Version")
    @EnableNBFilter
    private String version;

    @Column(name = "VmAbsolutePath")
    @EnableNBFilter
    private String vmAbsolutePath;

    @Column(name = "VmFolder")
    @EnableNBFilter
    private String vmFolder;

    @Column(name = "VmxDatastore")
    @EnableNBFilter
    private String vmxDatastore;

    @Column(name = "VmxDatastoreType")
    @EnableNBFilter
    private String vmxDatastoreType;

    @Column(name = "VmxDir")
    @EnableNBFilter
    private String vmxDir;

    /**
     * Set only through setVmServerType; it is lost when the entity is reloaded from the database
     * and is excluded from equals, hashCode and toString.
     */
    @Transient // not persisted
    private String vmServerType;

    /**
     * mappedBy makes VMwareTag's vmwareAsset field own the foreign key, so a tag added here is
     * linked only once that back-reference is set. orphanRemoval deletes any tag removed from this
     * set, and EAGER fetch loads the set together with the asset.
     */
    @OneToMany(mappedBy = "vmwareAsset", fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
    private Set<VMwareTag> tag;

    /**
     * Same ownership, cascade, orphan and fetch rules as tag, applied to VMwareDatastore rows.
     */
    @OneToMany(mappedBy = "vmwareAsset", fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
    private Set<VMwareDatastore> datastore;

    /**
     * Same ownership, cascade, orphan and fetch rules as tag, applied to VMwareNetwork rows.
     */
    @OneToMany(mappedBy = "vmwareAsset", fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
    private Set<VMwareNetwork> network;

    /**
     * Same ownership, cascade, orphan and fetch rules as tag, applied to VMwareExtendedAttributes
     * rows.
     */
    @OneToMany(mappedBy = "vmwareAsset", fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
    private Set<VMwareExtendedAttributes> extendedAttributes;


    /**
     * Static accessor for the fixed constant 1; it is not an instance property of the entity.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Returns whatever a caller last set, or null on an entity freshly loaded from the database,
     * because the field is transient.
     */
    public String getVmServerType() {
        return vmServerType;
    }

    public void setVmServerType(String vmServerType) {
        this.vmServerType = vmServerType;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public Asset getAsset() {
        return asset;
    }

    /**
     * Must be non-null before persisting because the association is not optional; getNamespace and
     * toString also read from it.
     */
    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(String connectionState) {
        this.connectionState = connectionState;
    }

    public String getDatacenter() {
        return datacenter;
    }

    public void setDatacenter(String datacenter) {
        this.datacenter = datacenter;
    }

    public String getDatacenterPath() {
        return datacenterPath;
    }

    public void setDatacenterPath(String datacenterPath) {
        this.datacenterPath = datacenterPath;
    }

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostPath() {
        return hostPath;
    }

    public void setHostPath(String hostPath) {
        this.hostPath = hostPath;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMor() {
        return mor;
    }

    public void setMor(String mor) {
        this.mor = mor;
    }

    public String getNicIpAddresses() {
        return nicIpAddresses;
    }

    public void setNicIpAddresses(String nicIpAddresses) {
        this.nicIpAddresses = nicIpAddresses;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPowerState() {
        return powerState;
    }

    public void setPowerState(String powerState) {
        this.powerState = powerState;
    }

    public String getSnapshotDir() {
        return snapshotDir;
    }

    public void setSnapshotDir(String snapshotDir) {
        this.snapshotDir = snapshotDir;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getvCenter() {
        return vCenter;
    }

    public void setvCenter(String vCenter) {
        this.vCenter = vCenter;
    }

    public String getvCenterVersion() {
        return vCenterVersion;
    }

    public void setvCenterVersion(String vCenterVersion) {
        this.vCenterVersion = vCenterVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVmAbsolutePath() {
        return vmAbsolutePath;
    }

    public void setVmAbsolutePath(String vmAbsolutePath) {
        this.vmAbsolutePath = vmAbsolutePath;
    }

    public String getVmFolder() {
        return vmFolder;
    }

    public void setVmFolder(String vmFolder) {
        this.vmFolder = vmFolder;
    }

    public String getVmxDatastoreType() {
        return vmxDatastoreType;
    }

    public void setVmxDatastoreType(String vmxDatastoreType) {
        this.vmxDatastoreType = vmxDatastoreType;
    }

    public String getVmxDatastore() {
        return vmxDatastore;
    }

    public void setVmxDatastore(String vmxDatastore) {
        this.vmxDatastore = vmxDatastore;
    }

    public String getVmxDir() {
        return vmxDir;
    }

    public void setVmxDir(String vmxDir) {
        this.vmxDir = vmxDir;
    }

    /**
     * Returns the raw column text, for example "vm" by default; VMwareAssetType.getByString
     * matches the enum name such as "vmwareAsset", not this value.
     */
    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    /**
     * Accessor names carry a vMware prefix while the fields are tag, datastore, network and
     * extendedAttributes; because mapping is by field, renaming an accessor does not change the
     * database mapping.
     */
    public Set<VMwareTag> getvMwareTags() {
        return tag;
    }
    /**
     * Replaces the whole set reference rather than adding to the existing one; each element still
     * needs its vmwareAsset back-reference set for the link to be stored.
     */
    public void setvMwareTags(Set<VMwareTag> vMwareTags) {
        this.tag = vMwareTags;
    }

    public Set<VMwareDatastore> getvMwareDatastores() {
        return datastore;
    }
    public void setvMwareDatastores(Set<VMwareDatastore> vMwareDatastores) {
        this.datastore = vMwareDatastores;
    }

    public Set<VMwareNetwork> getvMwareNetworks() {
        return network;
    }
    public void setvMwareNetworks(Set<VMwareNetwork> vMwareNetworks) {
        this.network = vMwareNetworks;
    }

    public Set<VMwareExtendedAttributes> getvMwareExtendedAttributes() {
        return extendedAttributes;
    }

    public void setvMwareExtendedAttributes(Set<VMwareExtendedAttributes> vMwareExtendedAttributes) {
        this.extendedAttributes = vMwareExtendedAttributes;
    }

    /**
     * Dereferences asset directly, so calling this before an Asset is attached throws
     * NullPointerException; the namespace is built from the Asset's access-control id string.
     */
    public Namespace getNamespace() {
        return (Namespace.fromString(asset.getAccessControlId()));
    }

    /**
     * Compares each persisted column field, the parent Asset and all four child sets by value;
     * vmServerType is ignored, so two instances that differ only in server type are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of any subclass or generated proxy
        // class never equals a plain VMwareAsset.
        if (o == null || getClass() != o.getClass()) return false;
        VMwareAsset that = (VMwareAsset) o;
        // Equality of the child sets relies on the elements' own equals, so the outcome depends on
        // how VMwareTag and the other child types define it.
        return Objects.equals(assetId, that.assetId) &&
                Objects.equals(asset, that.asset) &&
                Objects.equals(annotation, that.annotation) &&
                Objects.equals(assetType, that.assetType) &&
                Objects.equals(cluster, that.cluster) &&
                Objects.equals(connectionState, that.connectionState) &&
                Objects.equals(datacenter, that.datacenter) &&
                Objects.equals(datacenterPath, that.datacenterPath) &&
                Objects.equals(dnsName, that.dnsName) &&
                Objects.equals(guestId, that.guestId) &&
                Objects.equals(host, that.host) &&
                Objects.equals(hostName, that.hostName) &&
                Objects.equals(hostPath, that.hostPath) &&
                Objects.equals(instanceUuid, that.instanceUuid) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(mor, that.mor) &&
                Objects.equals(nicIpAddresses, that.nicIpAddresses) &&
                Objects.equals(path, that.path) &&
                Objects.equals(powerState, that.powerState) &&
                Objects.equals(snapshotDir, that.snapshotDir) &&
                Objects.equals(template, that.template) &&
                Objects.equals(uuid, that.uuid) &&
                Objects.equals(vCenter, that.vCenter) &&
                Objects.equals(vCenterVersion, that.vCenterVersion) &&
                Objects.equals(version, that.version) &&
                Objects.equals(vmAbsolutePath, that.vmAbsolutePath) &&
                Objects.equals(vmFolder, that.vmFolder) &&
                Objects.equals(vmxDatastore, that.vmxDatastore) &&
                Objects.equals(vmxDatastoreType, that.vmxDatastoreType) &&
                Objects.equals(vmxDir, that.vmxDir) &&
                Objects.equals(tag, that.tag) &&
                Objects.equals(datastore, that.datastore) &&
                Objects.equals(network, that.network) &&
                Objects.equals(extendedAttributes, that.extendedAttributes);
    }

    /**
     * Builds a one-line description; the parent Asset contributes to it only when present.
     */
    @Override
    public String toString() {
        // Stays empty when asset is null, so the text then starts "VMwareAsset{ annotation=" with
        // no asset part.
        String assetStr = "";
        if (asset != null)
            // Only a few identifying fields of the parent asset are included.
            assetStr = "assetId='" + asset.getId() + '\'' + ", displayName='" + asset.getDisplayName() +
                    '\'' + ", providerGeneratedId='" + asset.getProviderGeneratedId() +
                    '\'' + ", accessControlId='" + asset.getAccessControlId() + "',";


        // Null fields print as the word null inside quotes, for example cluster='null'. Child sets
        // print through their own toString, such as vMwareTags=[] for an empty set or
        // vMwareTags=null when never set.
        return    "VMwareAsset{" + assetStr +
                " annotation='" + annotation + '\'' +
                ", assetType='" + assetType + '\'' +
                ", cluster='" + cluster + '\'' +
                ", connectionState='" + connectionState + '\'' +
                ", datacenter='" + datacenter + '\'' +
                ", datacenterPath='" + datacenterPath + '\'' +
                ", dnsName='" + dnsName + '\'' +
                ", guestId='" + guestId + '\'' +
                ", host='" + host + '\'' +
                ", hostName='" + hostName + '\'' +
                ", hostPath='" + hostPath + '\'' +
                ", instanceUuid='" + instanceUuid + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", mor='" + mor + '\'' +
                ", nicIpAddresses='" + nicIpAddresses + '\'' +
                ", path='" + path + '\'' +
                ", powerState='" + powerState + '\'' +
                ", snapshotDir='" + snapshotDir + '\'' +
                ", template='" + template + '\'' +
                ", uuid='" + uuid + '\'' +
                ", vCenter='" + vCenter + '\'' +
                ", vCenterVersion='" + vCenterVersion + '\'' +
                ", version='" + version + '\'' +
                ", vmAbsolutePath='" + vmAbsolutePath + '\'' +
                ", vmFolder='" + vmFolder + '\'' +
                ", vmxDatastore='" + vmxDatastore + '\'' +
                ", vmxDatastoreType='" + vmxDatastoreType + '\'' +
                ", vmxDir='" + vmxDir + '\'' +
                ", vMwareTags=" + tag +
                ", vMwareDatastores=" + datastore +
                ", vMwareNetworks=" + network +
                ", vMwareExtendedAttributes=" + extendedAttributes +
                '}';
    }

    /**
     * Hashes the same fields that equals compares, so equal objects give equal hashes; the
     * different order (assetType before annotation) only changes the hash value, not that
     * consistency. Because mutable fields are included, changing any of them after putting the
     * object in a HashSet or using it as a HashMap key leaves it unfindable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(assetId,
                asset,
                assetType,
                annotation,
                cluster,
                connectionState,
                datacenter,
                datacenterPath,
                dnsName,
                guestId,
                host,
                hostName,
                hostPath,
                instanceUuid,
                ipAddress,
                mor,
                nicIpAddresses,
                path,
                powerState,
                snapshotDir,
                template,
                uuid,
                vCenter,
                vCenterVersion,
                version,
                vmAbsolutePath,
                vmFolder,
                vmxDatastore,
                vmxDatastoreType,
                vmxDir,
                tag,
                datastore,
                network,
                extendedAttributes);
    }
}
