/*
 * Options for a full-VM restore, adding disk provisioning, power-on, GUID, tag and
 * network-interface settings to RecoveryOptions. The field initializer and constructor set
 * overwrite, powerOn, removeNetworkInterfaces and removeTagAssociations to false and retainVmGuid
 * to true. Under NON_NULL those five keys appear in the JSON even when a caller changes nothing,
 * while defaultVmDiskProvisioning is left out until set. The builder creates this object only when
 * an options map is given.
 */
package com.cyvira.recovery.domain.rhv;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.recovery.domain.RecoveryOptions;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Component("rhvFullVMRecoveryOptions")
public class RhvFullVmRecoveryOptions extends RecoveryOptions{
	private String defaultVmDiskProvisioning;	
	/**
	 * The rename also covers the getPowerOn/setPowerOn accessors, so the JSON key is
	 * powerOnAfterRecovery.
	 */
	@JsonProperty("powerOnAfterRecovery")
	private Boolean powerOn = false;
	private Boolean retainVmGuid;
	private Boolean removeTagAssociations;
	private Boolean removeNetworkInterfaces;
	
	public RhvFullVmRecoveryOptions() {
		this.overwrite = false;
		this.retainVmGuid = true;
		this.removeNetworkInterfaces = false;
		this.removeTagAssociations = false;
	}
	
	public String getDefaultVmDiskProvisioning() {
		return defaultVmDiskProvisioning;
	}

	public void setDefaultVmDiskProvisioning(String defaultVmDiskProvisioning) {
		this.defaultVmDiskProvisioning = defaultVmDiskProvisioning;
	}

	public Boolean getRemoveNetworkInterfaces() {
		return removeNetworkInterfaces;
	}

	public void setRemoveNetworkInterfaces(Boolean removeNetworkInterfaces) {
		this.removeNetworkInterfaces = removeNetworkInterfaces;
	}

	public Boolean getPowerOn() {
		return powerOn;
	}

	public void setPowerOn(Boolean powerOn) {
		this.powerOn = powerOn;
	}

	public Boolean getRetainVmGuid() {
		return retainVmGuid;
	}

	public void setRetainVmGuid(Boolean retainVmGuid) {
		this.retainVmGuid = retainVmGuid;
	}

	public Boolean getRemoveTagAssociations() {
		return removeTagAssociations;
	}

	public void setRemoveTagAssociations(Boolean removeTagAssociations) {
		this.removeTagAssociations = removeTagAssociations;
	}
}
