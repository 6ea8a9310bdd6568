/*
 * Holds the optional VMware details of one recovery point as a JSON:API resource of type
 * optionalVmwareRecoveryPointInfo. It carries flags for instant access, roll back and conversion,
 * the ids of converted images and cloud VMs, and the backup's identity, policy and time. It also
 * records where the virtual machine sat in vCenter and vCloud Director and how it was reached.
 * setId tags the id with the resource type; every other member is a plain getter or setter. Each
 * flag is a boxed Boolean, so a key the payload left out reads as null rather than false.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbserialize.resource.NBDateDeserializer;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;

@Type("optionalVmwareRecoveryPointInfo")
public class OptionalVmwareRPInfoDto extends CyviRaResource {

    @Id
    private String id;
    /**
     * Boxed so that absent and false stay distinct; unboxing a null one in a condition or a
     * boolean assignment throws NullPointerException.
     */
    private Boolean instantAccess;
    private Boolean instantRollBack;
    private Boolean amiConvertible;
    /**
     * Stored by reference and null until set, so a missing list and an empty list are different
     * states.
     */
    private List<String> amiIds;
    private Boolean amiConverting;
    private Boolean cloudVmConvertible;
    /**
     * Free text; nothing in this class checks it against cloudVmIds.
     */
    private String cloudVmIdType;
    private List<String> cloudVmIds;
    private Boolean cloudVmConverting;
    private String backupId;
    private String client;
    /**
     * Parsed by NBDateDeserializer instead of Jackson's default Date handling, so the accepted
     * input format is whatever that deserializer accepts.
     */
    @JsonDeserialize(using = NBDateDeserializer.class)
    private Date backupTime;
    private String policyName;
    /**
     * Typed as the ScheduleType enum rather than a plain string.
     */
    private ScheduleType scheduleType;
    private String vmHostName;
    private String vmDisplayName;
    /**
     * The BIOS and instance UUIDs are kept as separate strings; neither is parsed or
     * format-checked.
     */
    private String biosUUID;
    private String instanceUUID;
    /**
     * The accessors keep a lowercase v after get/set (getvCenter, setvCenter), so Jackson derives
     * the property name vCenter, matching the field; a getter named getVCenter would give Jackson
     * a different property name.
     */
    private String vCenter;
    private String vmxDatastore;
    private String datacenter;
    private String resourcePoolOrVapp;
    private String vmFolder;
    private String cluster;
    private String clusterPath;
    private String esxiServer;
    /**
     * The vCD fields follow the same lowercase-v accessor naming as vCenter, and each is stored as
     * an independent string.
     */
    private String vCDServer;
    private String vCDOrg;
    private String vCDOrgVDC;
    private String vCDVApp;
    private String vCDVmName;
    /**
     * Kept as a single string with no format check.
     */
    private String ipAddress;
    private String vmDNSName;
    private String vmProxy;
    private String vmTransportMode;

    public String getId() {
        return id;
    }

    /**
     * The resource type name is appended after "__", so "42" is stored as
     * "42__optionalVmwareRecoveryPointInfo". Passing in a value read from getId adds a second
     * suffix.
     */
    public void setId(String id) {
        this.id = id + "__" + RecoveryPointServiceResourceType.OPTIONAL_VMWARE_RECOVERY_POINT_INFO;
    }

    public Boolean getInstantRollBack() {
        return instantRollBack;
    }

    public void setInstantRollBack(Boolean instantRollBack) {
        this.instantRollBack = instantRollBack;
    }

    public Boolean getInstantAccess() {
        return instantAccess;
    }

    public void setInstantAccess(Boolean instantAccess) {
        this.instantAccess = instantAccess;
    }

    public Boolean getAmiConvertible() {
        return amiConvertible;
    }

    public void setAmiConvertible(Boolean amiConvertible) {
        this.amiConvertible = amiConvertible;
    }

    public List<String> getAmiIds() {
        return amiIds;
    }

    public void setAmiIds(List<String> amiIds) {
        this.amiIds = amiIds;
    }

    public Boolean getAmiConverting() {
        return amiConverting;
    }

    public void setAmiConverting(Boolean amiConverting) {
        this.amiConverting = amiConverting;
    }

    public Boolean getCloudVmConvertible() {
        return cloudVmConvertible;
    }

    public void setCloudVmConvertible(Boolean cloudVmConvertible) {
        this.cloudVmConvertible = cloudVmConvertible;
    }

    public String getCloudVmIdType() {
        return cloudVmIdType;
    }

    public void setCloudVmIdType(String cloudVmIdType) {
        this.cloudVmIdType = cloudVmIdType;
    }

    public List<String> getCloudVmIds() {
        return cloudVmIds;
    }

    public void setCloudVmIds(List<String> cloudVmIds) {
        this.cloudVmIds = cloudVmIds;
    }

    public Boolean getCloudVmConverting() {
        return cloudVmConverting;
    }

    public void setCloudVmConverting(Boolean cloudVmConverting) {
        this.cloudVmConverting = cloudVmConverting;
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

    public Date getBackupTime() {
        return backupTime;
    }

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

    public String getVmProxy() {
        return vmProxy;
    }

    public void setVmProxy(String vmProxy) {
        this.vmProxy = vmProxy;
    }

    /**
     * Free text like the other location fields; no transport mode values are validated here.
     */
    public String getVmTransportMode() {
        return vmTransportMode;
    }

    public void setVmTransportMode(String vmTransportMode) {
        this.vmTransportMode = vmTransportMode;
    }
}
