/*
 * Holds the data for one backup of a VMware virtual machine: the backup's identifier, client,
 * time, policy and schedule type; where the machine sits in vCenter and vCD; and its disk, network
 * and transport details. Jackson fills it through the no-argument constructor and the setters.
 * Code can also build it through either of the other constructors. No method holds logic or checks
 * its input, so nulls, empty strings and empty lists pass through unchanged.
 */
package com.cyvira.catalog.service.images.beans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyvira.nbenums.domain.enums.ScheduleType;
import com.cyvira.nbserialize.resource.NBDateDeserializer;

import java.util.Date;
import java.util.List;

public class VmwareImage {
	
	/**
	 * The single-argument constructor sets this field alone.
	 */
	private String backupId;
	
	private String client;
	
	/**
	 * This is the only field with a custom deserializer, so incoming backup-time values are
	 * converted by NBDateDeserializer instead of Jackson's default Date handling.
	 */
	@JsonDeserialize(using=NBDateDeserializer.class)
	private Date backupTime;
	
	private String policyName;
	
	private ScheduleType scheduleType;
	
	private String vmHostName;
	
	private String vmDisplayName;
	
	private String biosUUID;
	
	private String instanceUUID;
	
	private String vCenter;
	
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
	
	private String vmDNSName;
	
	/**
	 * Every constructor leaves this null; it is set only through setImage.
	 */
	private Image image;
	
	/**
	 * The list is stored and returned by reference, so editing a list that was passed in or handed
	 * back changes this object's list too. It is null until set.
	 */
	private List<String> vmNetworks;
	
	/**
	 * Follows the same reference rules as vmNetworks: each DiskInfo element is kept exactly as
	 * given.
	 */
	private List<DiskInfo> vmDisks;
	
	private String vmVersion;
	
	/**
	 * These four flags default to false when any constructor builds the object and when the JSON
	 * leaves them out, so a stored false cannot be told apart from a missing value.
	 */
	private boolean vmTemplate;
	
	private boolean vmIndependentDisk;
	
	private boolean vmRdmDisk;
	
	private boolean vmDiskHasChangeId;
	
	private String vmProxy;
	
	private String vmTransportMode;

	/**
	 * Jackson's default way to build this bean is to call this no-argument constructor and then
	 * the setters.
	 */
	public VmwareImage() {}
	
	/**
	 * Every other field stays null or false.
	 */
	public VmwareImage(String backupId) {
		this.backupId = backupId;
	}
	
	/**
	 * Takes 24 values in field declaration order, from backupId through vmDNSName. Most are
	 * Strings, so swapping two of them still compiles and silently stores values in the wrong
	 * fields. The ten fields declared after vmDNSName keep their defaults and must be set through
	 * setters.
	 */
	public VmwareImage(String backupId, String client, Date backupTime, String policyName,
			ScheduleType scheduleType, String vmHostName, String vmDisplayName, String biosUUID,
			String instanceUUID, String vCenter, String vmxDatastore, String datacenter, String resourcePoolOrVapp,
			String vmFolder, String cluster, String clusterPath, String esxiServer, String vCDServer, String vCDOrg,
			String vCDOrgVDC, String vCDVApp, String vCDVmName, String ipAddress, String vmDNSName) {
		super();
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
	 * Returns the stored Date itself, so changing it through the returned reference also changes
	 * this object's backup time.
	 */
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

	/**
	 * This is the only accessor in the class with an explicit JSON name. It binds the key
	 * "vCenter" to this setter, while the vCD-prefixed accessors rely on the mapper's default name
	 * derivation.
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

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public List<String> getVmNetworks() {
		return vmNetworks;
	}

	public void setVmNetworks(List<String> vmNetworks) {
		this.vmNetworks = vmNetworks;
	}

	public List<DiskInfo> getVmDisks() {
		return vmDisks;
	}

	public void setVmDisks(List<DiskInfo> vmDisks) {
		this.vmDisks = vmDisks;
	}

	public String getVmVersion() {
		return vmVersion;
	}

	public void setVmVersion(String vmVersion) {
		this.vmVersion = vmVersion;
	}

	/**
	 * Boolean properties use is-prefixed getters, which Jackson also recognises when it writes the
	 * object out.
	 */
	public boolean isVmTemplate() {
		return vmTemplate;
	}

	public void setVmTemplate(boolean vmTemplate) {
		this.vmTemplate = vmTemplate;
	}

	public boolean isVmIndependentDisk() {
		return vmIndependentDisk;
	}

	public void setVmIndependentDisk(boolean vmIndependentDisk) {
		this.vmIndependentDisk = vmIndependentDisk;
	}

	public boolean isVmRdmDisk() {
		return vmRdmDisk;
	}

	public void setVmRdmDisk(boolean vmRdmDisk) {
		this.vmRdmDisk = vmRdmDisk;
	}

	public boolean isVmDiskHasChangeId() {
		return vmDiskHasChangeId;
	}

	public void setVmDiskHasChangeId(boolean vmDiskHasChangeId) {
		this.vmDiskHasChangeId = vmDiskHasChangeId;
	}

	public String getVmProxy() {
		return vmProxy;
	}

	public void setVmProxy(String vmProxy) {
		this.vmProxy = vmProxy;
	}

	public String getVmTransportMode() {
		return vmTransportMode;
	}

	public void setVmTransportMode(String vmTransportMode) {
		this.vmTransportMode = vmTransportMode;
	}
}
