/*
 * JSON:API resource of type vmwareImage describing one VMware backup image: the client and backup
 * time, the VM's names and UUIDs, its placement (datastore, datacenter, resource pool or vApp,
 * folder, cluster, ESXi server, vCenter) and the vCD server, org, org VDC, vApp and VM name. Eight
 * fields carry @EnableNBFilter, two of them typed as Edm.Guid; the rest are plain properties.
 * Every accessor is a plain get or set with no checks or copies.
 */
package com.cyvira.recovery.intraapi.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

@Type(value = "vmwareImage", path = "/catalog/vmware-images/{id}")
public class VmwareImageDto extends CyviRaResource {
	/**
	 * backupId is the JSON:API id and so travels as the resource id, not as an attribute.
	 */
	@Id
	private String backupId;
	private @EnableNBFilter String client;
	private @EnableNBFilter Date backupTime;
	private @EnableNBFilter String vmHostName;
	private @EnableNBFilter String vmDisplayName;
	/**
	 * Edm.Guid is the OData EDM type name for GUID values; the other annotated fields pass no type
	 * argument.
	 */
	private @EnableNBFilter(type = "Edm.Guid") String biosUUID;
	private @EnableNBFilter(type = "Edm.Guid") String instanceUUID;
	private @EnableNBFilter String vmDNSName;

	private String vmxDatastore;
	private String datacenter;
	private String resourcePoolOrVapp;
	private String vmFolder;
	private String cluster;
	private String esxiServer;
	/**
	 * vCenter is the only annotated field among the placement fields; datastore, datacenter,
	 * folder, cluster and ESXi server are not annotated.
	 */
	private @EnableNBFilter String vCenter;

	/**
	 * The vCD fields hold plain strings and stay null when absent from the input.
	 */
	private String vCDServer;
	private String vCDOrg;
	private String vCDOrgVDC;
	private String vCDVApp;
	private String vCDVmName;

	private String ipAddress;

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
	 * Returns the stored Date itself, so changing it through this reference changes the DTO.
	 */
	public Date getBackupTime() {
		return backupTime;
	}

	public void setBackupTime(Date backupTime) {
		this.backupTime = backupTime;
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
	 * The annotation fixes the JSON property read by this setter as vCenter, matching the field
	 * name.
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

	public String getEsxiServer() {
		return esxiServer;
	}

	public void setEsxiServer(String esxiServer) {
		this.esxiServer = esxiServer;
	}

	/**
	 * Like getvCenter, these vCD accessors keep a lowercase v after get and set; Jackson derives
	 * the property name from the accessor, so renaming them changes the JSON names.
	 */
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
}
