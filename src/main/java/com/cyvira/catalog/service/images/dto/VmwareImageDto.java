/*
 * Describes one VMware backup image as a JSON:API resource of type vmwareImage. It pairs VM
 * placement attributes (vCenter, vCloud, datastore, cluster and host) with two relationships: one
 * to an optional-fields resource and one to a general image resource. Every constructor runs the
 * no-argument one first, so each instance carries serialization settings that exclude the image
 * relationship, plus a related link to the catalog images collection. The backup ID is the
 * resource identifier, and eight fields carry the filter annotation. The rest is plain getter and
 * setter state with no validation, so any field may be null.
 */
package com.cyvira.catalog.service.images.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static com.cyvira.catalog.service.images.util.Constants.CATALOG_IMAGE_URI;

@Type(value = "vmwareImage", path = "/catalog/vmware-images/{id}")
public class VmwareImageDto extends CyviRaResource {
    /**
     * The backup ID doubles as the JSON:API id, so it is written as the resource id instead of
     * among the attributes.
     */
    @Id
    private String backupId;

    /**
     * Typed as the OData Edm.Guid, like biosUUID, whereas the other filter-marked fields leave the
     * annotation's type at its default.
     */
    @EnableNBFilter(type = "Edm.Guid")
    private String instanceUUID;

    @EnableNBFilter
    private String vCenter;

    @EnableNBFilter
    private Date backupTime;

    @EnableNBFilter
    private String client;

    @EnableNBFilter
    private String vmHostName;

    @EnableNBFilter
    private String vmDisplayName;

    @EnableNBFilter(type = "Edm.Guid")
    private String biosUUID;

    @EnableNBFilter
    private String vmDNSName;

    /**
     * From here through ipAddress no field carries the filter annotation; only the eight fields
     * above have one.
     */
    private String policyName;

    private ScheduleType scheduleType;

    private String vmxDatastore;

    private String datacenter;

    private String resourcePoolOrVapp;

    private String vmFolder;

    private String cluster;

    private String clusterPath;

    private String esxiServer;

    private String vCDServer;

    private String vCDOrg;

    private String vCDOrgVDC;

    private String vCDVApp;

    private String vCDVmName;

    private String ipAddress;

    /**
     * The relationship name optionalVmwareInfo is the same string as the only entry of
     * Constants.VALID_INCLUDES; no constructor sets this field, so it stays null until
     * setOptionalVmwareFields is called.
     */
    @Relationship(value = "optionalVmwareInfo")
    private OptionalVmwareFieldsDto optionalVmwareFields;

    /**
     * No constructor sets the image either, and the no-arg constructor lists this relationship as
     * excluded in the serialization settings.
     */
    @Relationship(value = "image")
    private ImageDto image;

    /**
     * The no-arg constructor fills this with a single related link to /catalog/images, which is
     * the collection path and carries no image id.
     */
    @RelationshipLinks("image")
        private Links imageLinks;

    /**
     * Every other constructor calls this one first; skipping it would leave the serialization
     * settings unset and imageLinks null. The settings are built fresh for each instance and
     * handed to the inherited setter.
     */
    public VmwareImageDto() {
        this.setSerializationSettings(new SerializationSettings.Builder()
                .excludedRelationships("image")
                .build());
        // The key related is the JSON:API links member name, giving the image relationship a links
        // object of the form related: /catalog/images.
        Map<String, Link> imageLinkMap = new HashMap<>();
        imageLinkMap.put("related", new Link(CATALOG_IMAGE_URI));
        imageLinks = new Links(imageLinkMap);
    }

    /**
     * Chains to the no-arg constructor before assigning the id, so an id-only instance still gets
     * the settings and the image link.
     */
    public VmwareImageDto(String backupId) {
        this();
        this.backupId = backupId;
    }

    /**
     * Parameter order does not follow field order: client and backupTime come before policyName,
     * and vmDNSName is last. Because most parameters are Strings, a positional mix-up still
     * compiles, so check each argument against this list. Neither relationship is set here.
     */
    public VmwareImageDto(String backupId, String client, Date backupTime, String policyName, ScheduleType scheduleType, String vmHostName, String vmDisplayName, String biosUUID, String instanceUUID, String vCenter, String vmxDatastore, String datacenter, String resourcePoolOrVapp, String vmFolder, String cluster, String clusterPath, String esxiServer, String vCDServer, String vCDOrg, String vCDOrgVDC, String vCDVApp, String vCDVmName, String ipAddress, String vmDNSName) {
        this();
        this.backupId = backupId;
        this.client = client;
        this.backupTime = backupTime;
        this.policyName = policyName;
        this.scheduleType = scheduleType;
        this.vmHostName = vmHostName;
        this.vmDisplayName = vmDisplayName;
        this.biosUUID = biosUUID;
        this.instanceUUID = instanceUUID;
        this.vCenter = vCenter;
        this.vmxDatastore = vmxDatastore;
        this.datacenter = datacenter;
        this.resourcePoolOrVapp = resourcePoolOrVapp;
        this.vmFolder = vmFolder;
        this.cluster = cluster;
        this.clusterPath = clusterPath;
        this.esxiServer = esxiServer;
        this.vCDServer = vCDServer;
        this.vCDOrg = vCDOrg;
        this.vCDOrgVDC = vCDOrgVDC;
        this.vCDVApp = vCDVApp;
        this.vCDVmName = vCDVmName;
        this.ipAddress = ipAddress;
        this.vmDNSName = vmDNSName;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates it also changes this
     * DTO's backup time.
     */
    public Date getBackupTime() {
        return backupTime;
    }

    /**
     * Stores the caller's Date reference as is; later changes to that object show up here.
     */
    public void setBackupTime(Date backupTime) {
        this.backupTime = backupTime;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getVmHostName() {
        return vmHostName;
    }

    public void setVmHostName(String vmHostName) {
        this.vmHostName = vmHostName;
    }

    public String getVmDisplayName() {
        return vmDisplayName;
    }

    public void setVmDisplayName(String vmDisplayName) {
        this.vmDisplayName = vmDisplayName;
    }

    public String getBiosUUID() {
        return biosUUID;
    }

    public void setBiosUUID(String biosUUID) {
        this.biosUUID = biosUUID;
    }

    public String getInstanceUUID() {
        return instanceUUID;
    }

    public void setInstanceUUID(String instanceUUID) {
        this.instanceUUID = instanceUUID;
    }

    public String getvCenter() {
        return vCenter;
    }

    /**
     * Pins the incoming JSON property name vCenter to this setter, so deserialization binds
     * exactly that key here.
     */
    @JsonProperty("vCenter")
    public void setvCenter(String vCenter) {
        this.vCenter = vCenter;
    }

    public String getVmxDatastore() {
        return vmxDatastore;
    }

    public void setVmxDatastore(String vmxDatastore) {
        this.vmxDatastore = vmxDatastore;
    }

    public String getDatacenter() {
        return datacenter;
    }

    public void setDatacenter(String datacenter) {
        this.datacenter = datacenter;
    }

    public String getResourcePoolOrVapp() {
        return resourcePoolOrVapp;
    }

    public void setResourcePoolOrVapp(String resourcePoolOrVapp) {
        this.resourcePoolOrVapp = resourcePoolOrVapp;
    }

    public String getVmFolder() {
        return vmFolder;
    }

    public void setVmFolder(String vmFolder) {
        this.vmFolder = vmFolder;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getClusterPath() {
        return clusterPath;
    }

    public void setClusterPath(String clusterPath) {
        this.clusterPath = clusterPath;
    }

    public String getEsxiServer() {
        return esxiServer;
    }

    public void setEsxiServer(String esxiServer) {
        this.esxiServer = esxiServer;
    }

    public String getvCDServer() {
        return vCDServer;
    }

    public void setvCDServer(String vCDServer) {
        this.vCDServer = vCDServer;
    }

    public String getvCDOrg() {
        return vCDOrg;
    }

    public void setvCDOrg(String vCDOrg) {
        this.vCDOrg = vCDOrg;
    }

    public String getvCDOrgVDC() {
        return vCDOrgVDC;
    }

    public void setvCDOrgVDC(String vCDOrgVDC) {
        this.vCDOrgVDC = vCDOrgVDC;
    }

    public String getvCDVApp() {
        return vCDVApp;
    }

    public void setvCDVApp(String vCDVApp) {
        this.vCDVApp = vCDVApp;
    }

    public String getvCDVmName() {
        return vCDVmName;
    }

    public void setvCDVmName(String vCDVmName) {
        this.vCDVmName = vCDVmName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getVmDNSName() {
        return vmDNSName;
    }

    public void setVmDNSName(String vmDNSName) {
        this.vmDNSName = vmDNSName;
    }

    /**
     * Returns whatever was last set, or null, since no constructor fills this relationship.
     */
    public ImageDto getImage() {
        return image;
    }

    public void setImage(ImageDto image) {
        this.image = image;
    }
    public OptionalVmwareFieldsDto getOptionalVmwareFields() {
        return optionalVmwareFields;
    }

    public void setOptionalVmwareFields(OptionalVmwareFieldsDto optionalVmwareFields) {
        this.optionalVmwareFields = optionalVmwareFields;
    }    
}
