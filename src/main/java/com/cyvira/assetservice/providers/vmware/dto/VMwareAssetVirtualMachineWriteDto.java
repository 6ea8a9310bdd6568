/*
 * Carries the write payload for one virtual machine asset. Jackson picks this class when the
 * incoming assetType discriminator is "vm", then fills its flat string attributes and its tag,
 * datastore and network sets through the setters. The getters expose the same values back for
 * mapping and serialization. assetId is the JSON:API resource identifier, and instanceUuid carries
 * a NotEmpty constraint that applies only when a Bean Validation validator runs over the object.
 * The common attribute block, serialization settings and namespace are inherited from
 * VMwareAssetWriteDto.
 */
package com.cyvira.assetservice.providers.vmware.dto;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.github.jasminb.jsonapi.annotations.Id;

import java.util.Map;
import java.util.Set;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * VMwareAssetVirtualMachineWriteDto model to represent the Virtual Machine asset type
 */
@JsonTypeName("vm")
public class VMwareAssetVirtualMachineWriteDto extends VMwareAssetWriteDto{
    /**
     * Marked as the JSON:API resource id, so the converter carries the identifier through this
     * field instead of as an ordinary attribute; the parent class declares no id of its own.
     */
    @Id
    private String assetId;
    /**
     * Public and preset to "vm" so a newly built object already holds the registered subtype name.
     * Jackson uses the assetType property only to choose this class, and setAssetType can still
     * overwrite the field afterwards, so the field and the concrete type can drift apart.
     */
    public String assetType = "vm";
    private String vmServerType;
    private String description;
    private String annotation;
    private String cluster;
    private String connectionState;
    private String datacenter;
    private String datacenterPath;
    private String dnsName;
    private String guestId;
    private String host;
    private String hostName;
    private String hostPath;
    /**
     * NotEmpty rejects both null and an empty string, but only when the object is passed to a
     * validator; plain deserialization leaves a missing value as null.
     */
    @NotEmpty
    private String instanceUuid;
    private String ipAddress;
    private String mor;
    /**
     * Held as one string rather than a collection, so several addresses stay in whatever joined
     * form the sender used.
     */
    private String nicIpAddresses;
    private String path;
    private String powerState;
    private String snapshotDir;
    private String template;
    private String uuid;
    /**
     * The lower-case v in getvCenter and setvCenter keeps the accessor names aligned with this
     * field name; renaming either side alters how the property is matched.
     */
    private String vCenter;
    private String vCenterVersion;
    private String version;
    private String vmAbsolutePath;
    private String vmFolder;
    private String vmxDatastore;
    private String vmxDatastoreType;
    private String vmxDir;

    /**
     * These sets rely on their element types' equals and hashCode; for datastores that means two
     * entries with the same datastoreName collapse into one.
     */
    private Set<VMwareTagDto> tag;

    private Set<VMwareDatastoreDto> datastore;

    private Set<VMwareNetworkDto> network;

    /**
     * Free-form key/value pairs with no fixed schema; the setter stores the given map itself, so
     * caller and object share one instance.
     */
    private Map<String,String> extendedAttributes;

    
    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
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

    public String getDnsName() { return dnsName; }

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

    public String getInstanceUuid() { return instanceUuid; }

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

    public String getVmxDatastore() {
        return vmxDatastore;
    }

    public void setVmxDatastore(String vmxDatastore) {
        this.vmxDatastore = vmxDatastore;
    }

    public String getVmxDatastoreType() {
        return vmxDatastoreType;
    }

    public void setVmxDatastoreType(String vmxDatastoreType) {
        this.vmxDatastoreType = vmxDatastoreType;
    }

    public String getVmxDir() {
        return vmxDir;
    }

    public void setVmxDir(String vmxDir) {
        this.vmxDir = vmxDir;
    }

    public Set<VMwareTagDto> getTag() {
        return tag;
    }

    public void setTag(Set<VMwareTagDto> tag) {
        this.tag = tag;
    }

    public Set<VMwareDatastoreDto> getDatastore() {
        return datastore;
    }

    public void setDatastore(Set<VMwareDatastoreDto> datastore) {
        this.datastore = datastore;
    }

    public Set<VMwareNetworkDto> getNetwork() { 
        return network; 
    }

    public void setNetwork(Set<VMwareNetworkDto> network) { 
        this.network = network; 
    }

    public Map<String, String> getExtendedAttributes() {
        return extendedAttributes;
    }

    public void setExtendedAttributes(Map<String, String> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    /**
     * Returns the field, not the discriminator Jackson consumed, so after setAssetType it can
     * differ from the class actually chosen.
     */
    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getVmServerType() {
        return vmServerType;
    }

    public void setVmServerType(String vmServerType) {
        this.vmServerType = vmServerType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
