/*
 * Mutable snapshot of one VMware VM's placement, hardware, guest and vMotion state, with almost
 * every value held as text, counts included. The only logic is that the host getter drops a
 * trailing colon part, while toString prints the raw stored host. It defines no equals or
 * hashCode, so two instances are equal only when they are the same object.
 */
package com.cyvira.spws.instantaccess.vmwarevm.dto;

public class SpwsVmwareVmDetails {

	private String vmServerHost;
	
	private String resourcePool;
	
	private String esxiHost;
	
	private String instanceUuid;
	
	private String name;
	
	/**
	 * Counts such as Ethernet cards, CPUs, memory and disks are Strings, and nothing here parses
	 * or checks them, so null or non-numeric text passes through unchanged.
	 */
	private String numEthernetCards;
	
	private String numCpu;
	
	private String hostName;
	
	private String toolsRunningStatus;
	
	private String vmFolder;
	
	private String memorySizeMB;
	
	private String toolsVersionStatus2;
	
	private String version;
	
	private String guestId;
	
	private String guestFullName;
	
	private String ipAddress;
	
	private String numVirtualDisks;
	
	private String uuid;
	
	private String vMotionStatus;
	
	/**
	 * Primitive int, so unlike the other fields it cannot be null and is 0 until set; toString
	 * always prints it.
	 */
	private int vMotionProgress;
	
	private String vMotionErrorMessage;
	
	
	// Strips a trailing ":<suffix>" (such as a port) from the stored host
	public String getVmServerHost() {
		// Cuts at the last colon, so "host:443" gives "host" and "a:b:c" gives "a:b"; a value with
		// no colon, or null, comes back unchanged. The stored field is never modified, so later
		// calls and toString still see the full value.
		if(vmServerHost!=null) {
			if(vmServerHost.contains(":")) {
				return vmServerHost.substring(0, vmServerHost.lastIndexOf(":"));
			}
		}
		return vmServerHost;
	}
	
	/**
	 * Stores the raw value, port part included; only the getter trims it.
	 */
	public void setVmServerHost(String vmServerHost) {
		this.vmServerHost = vmServerHost;
	}
	
	public String getResourcePool() {
		return resourcePool;
	}
	
	public void setResourcePool(String resourcePool) {
		this.resourcePool = resourcePool;
	}
	
	public String getEsxiHost() {
		return esxiHost;
	}
	
	public void setEsxiHost(String esxiHost) {
		this.esxiHost = esxiHost;
	}
	
	public String getInstanceUuid() {
		return instanceUuid;
	}
	
	public void setInstanceUuid(String instanceUuid) {
		this.instanceUuid = instanceUuid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getNumEthernetCards() {
		return numEthernetCards;
	}
	
	public void setNumEthernetCards(String numEthernetCards) {
		this.numEthernetCards = numEthernetCards;
	}
	
	public String getNumCpu() {
		return numCpu;
	}
	
	public void setNumCpu(String numCpu) {
		this.numCpu = numCpu;
	}
	
	public String getHostName() {
		return hostName;
	}
	
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	
	public String getToolsRunningStatus() {
		return toolsRunningStatus;
	}
	
	public void setToolsRunningStatus(String toolsRunningStatus) {
		this.toolsRunningStatus = toolsRunningStatus;
	}
	
	public String getVmFolder() {
		return vmFolder;
	}
	
	public void setVmFolder(String vmFolder) {
		this.vmFolder = vmFolder;
	}
	
	public String getMemorySizeMB() {
		return memorySizeMB;
	}
	
	public void setMemorySizeMB(String memorySizeMB) {
		this.memorySizeMB = memorySizeMB;
	}
	
	public String getToolsVersionStatus2() {
		return toolsVersionStatus2;
	}
	
	public void setToolsVersionStatus2(String toolsVersionStatus2) {
		this.toolsVersionStatus2 = toolsVersionStatus2;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getGuestId() {
		return guestId;
	}
	
	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}
	
	public String getGuestFullName() {
		return guestFullName;
	}
	
	public void setGuestFullName(String guestFullName) {
		this.guestFullName = guestFullName;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	public String getNumVirtualDisks() {
		return numVirtualDisks;
	}
	
	public void setNumVirtualDisks(String numVirtualDisks) {
		this.numVirtualDisks = numVirtualDisks;
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	/**
	 * The vMotion accessors have a lowercase letter after get/set, and Jackson derives property
	 * names from accessor names, so renaming them can change the JSON key.
	 */
	public String getvMotionStatus() {
		return vMotionStatus;
	}
	
	public void setvMotionStatus(String vMotionStatus) {
		this.vMotionStatus = vMotionStatus;
	}
	
	public int getvMotionProgress() {
		return vMotionProgress;
	}
	
	public void setvMotionProgress(int vMotionProgress) {
		this.vMotionProgress = vMotionProgress;
	}
	
	public String getvMotionErrorMessage() {
		return vMotionErrorMessage;
	}
	
	public void setvMotionErrorMessage(String vMotionErrorMessage) {
		this.vMotionErrorMessage = vMotionErrorMessage;
	}
	
	/**
	 * Prints each non-null String field under the label "MsdpxVmDetails", reading vmServerHost
	 * directly so a stored port is shown. vMotionProgress comes last and is always printed.
	 * Example: with only name="vm1" set and a progress of 40, the text is "MsdpxVmDetails
	 * [name=vm1, vMotionProgress=40]".
	 */
	@Override
	public String toString() {
		return "MsdpxVmDetails [" + (vmServerHost != null ? "vmServerHost=" + vmServerHost + ", " : "")
				+ (resourcePool != null ? "resourcePool=" + resourcePool + ", " : "")
				+ (esxiHost != null ? "esxiHost=" + esxiHost + ", " : "")
				+ (instanceUuid != null ? "instanceUuid=" + instanceUuid + ", " : "")
				+ (name != null ? "name=" + name + ", " : "")
				+ (numEthernetCards != null ? "numEthernetCards=" + numEthernetCards + ", " : "")
				+ (numCpu != null ? "numCpu=" + numCpu + ", " : "")
				+ (hostName != null ? "hostName=" + hostName + ", " : "")
				+ (toolsRunningStatus != null ? "toolsRunningStatus=" + toolsRunningStatus + ", " : "")
				+ (vmFolder != null ? "vmFolder=" + vmFolder + ", " : "")
				+ (memorySizeMB != null ? "memorySizeMB=" + memorySizeMB + ", " : "")
				+ (toolsVersionStatus2 != null ? "toolsVersionStatus2=" + toolsVersionStatus2 + ", " : "")
				+ (version != null ? "version=" + version + ", " : "")
				+ (guestId != null ? "guestId=" + guestId + ", " : "")
				+ (guestFullName != null ? "guestFullName=" + guestFullName + ", " : "")
				+ (ipAddress != null ? "ipAddress=" + ipAddress + ", " : "")
				+ (numVirtualDisks != null ? "numVirtualDisks=" + numVirtualDisks + ", " : "")
				+ (uuid != null ? "uuid=" + uuid + ", " : "")
				+ (vMotionStatus != null ? "vMotionStatus=" + vMotionStatus + ", " : "")
				+ (vMotionErrorMessage != null ? "vMotionErrorMessage=" + vMotionErrorMessage + ", " : "")
				+ String.format("vMotionProgress=%d", vMotionProgress) + "]";
	}
}
