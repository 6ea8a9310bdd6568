package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.recovery.domain.RecoveryOptions;

import org.springframework.stereotype.Component;

/**
 * Null fields are omitted on serialization, so the string options below are sent only when set.
 * The Boolean options are always sent, because each has a non-null default.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Component("fullVMRecoveryOptions")
public class FullVmRecoveryOptions extends RecoveryOptions{

	private String defaultVmDiskProvisioning;
	/**
	 * Serialized as "powerOnAfterRecovery", while the Java name stays powerOn. It starts as false,
	 * so the key is always present unless it is explicitly set to null.
	 */
	@JsonProperty("powerOnAfterRecovery")
	private Boolean powerOn=false;
	private Boolean retainBiosUuid;
	private Boolean retainInstanceUuid;
	private Boolean retainHardwareVersion;
	private Boolean removeNetworkInterfaces;
	private Boolean removeBackingInformation;
	private Boolean removeTagAssociations;
	private Boolean recoverToVmxDatastore;
	private String diskMediaServer;
	private String transportMode;
	
	
	/**
	 * By default the VM keeps its BIOS UUID, instance UUID and hardware version, and removes no
	 * network, backing or tag data. These values stand unless the option map overrides them.
	 */
	public FullVmRecoveryOptions() {
		this.overwrite=false;  // default is false.
		this.retainBiosUuid=true;
		this.retainInstanceUuid=true;
		this.retainHardwareVersion=true;
		this.removeNetworkInterfaces=false;
		this.removeBackingInformation=false;
		this.removeTagAssociations=false;
		this.recoverToVmxDatastore=false;
	}
	
	/**
	 * @return the defaultVmDiskProvisioning
	 */
	public String getDefaultVmDiskProvisioning() {
		return defaultVmDiskProvisioning;
	}

	/**
	 * @param defaultVmDiskProvisioning the defaultVmDiskProvisioning to set
	 */
	public void setDefaultVmDiskProvisioning(String defaultVmDiskProvisioning) {
		this.defaultVmDiskProvisioning = defaultVmDiskProvisioning;
	}

	/**
	 * @return the transportMode
	 */
	public String getTransportMode() {
		return transportMode;
	}

	/**
	 * @param transportMode the transportMode to set
	 */
	public void setTransportMode(String transportMode) {
		this.transportMode = transportMode;
	}

	/**
	 * @return the powerOn
	 */
	public Boolean getPowerOn() {
		return powerOn;
	}

	/**
	 * @param powerOn the powerOn to set
	 */
	public void setPowerOn(Boolean powerOn) {
		this.powerOn = powerOn;
	}

	/**
	 * @return the retainBiosUuid
	 */
	public Boolean getRetainBiosUuid() {
		return retainBiosUuid;
	}

	/**
	 * @param retainBiosUuid the retainBiosUuid to set
	 */
	public void setRetainBiosUuid(Boolean retainBiosUuid) {
		this.retainBiosUuid = retainBiosUuid;
	}

	/**
	 * @return the retainInstanceUuid
	 */
	public Boolean getRetainInstanceUuid() {
		return retainInstanceUuid;
	}

	/**
	 * @param retainInstanceUuid the retainInstanceUuid to set
	 */
	public void setRetainInstanceUuid(Boolean retainInstanceUuid) {
		this.retainInstanceUuid = retainInstanceUuid;
	}

	/**
	 * @return the retainHardwareVersion
	 */
	public Boolean getRetainHardwareVersion() {
		return retainHardwareVersion;
	}

	/**
	 * @param retainHardwareVersion the retainHardwareVersion to set
	 */
	public void setRetainHardwareVersion(Boolean retainHardwareVersion) {
		this.retainHardwareVersion = retainHardwareVersion;
	}

	/**
	 * @return the removeNetworkInterfaces
	 */
	public Boolean getRemoveNetworkInterfaces() {
		return removeNetworkInterfaces;
	}

	/**
	 * @param removeNetworkInterfaces the removeNetworkInterfaces to set
	 */
	public void setRemoveNetworkInterfaces(Boolean removeNetworkInterfaces) {
		this.removeNetworkInterfaces = removeNetworkInterfaces;
	}

	/**
	 * @return the removeBackingInformation
	 */
	public Boolean getRemoveBackingInformation() {
		return removeBackingInformation;
	}

	/**
	 * @param removeBackingInformation the removeBackingInformation to set
	 */
	public void setRemoveBackingInformation(Boolean removeBackingInformation) {
		this.removeBackingInformation = removeBackingInformation;
	}

	/**
	 * @return the removeTagAssociations
	 */
	public Boolean getRemoveTagAssociations() {
		return removeTagAssociations;
	}

	/**
	 * @param removeTagAssociations the removeTagAssociations to set
	 */
	public void setRemoveTagAssociations(Boolean removeTagAssociations) {
		this.removeTagAssociations = removeTagAssociations;
	}

	/**
	 * @return the recoverToVmxDatastore
	 */
	public Boolean getRecoverToVmxDatastore() {
		return recoverToVmxDatastore;
	}

	/**
	 * @param recoverToVmxDatastore the recoverToVmxDatastore to set
	 */
	public void setRecoverToVmxDatastore(Boolean recoverToVmxDatastore) {
		this.recoverToVmxDatastore = recoverToVmxDatastore;
	}

	/**
	 * @return the diskMediaServer
	 */
	public String getDiskMediaServer() {
		return diskMediaServer;
	}

	/**
	 * @param diskMediaServer the diskMediaServer to set
	 */
	public void setDiskMediaServer(String diskMediaServer) {
		this.diskMediaServer = diskMediaServer;
	}
	

}
