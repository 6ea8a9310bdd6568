/*
 * Options for a Nutanix full-VM pre-recovery check, which add four nullable Boolean flags to the
 * shared recovery options; it is a Spring bean and is written with nulls left out.
 */
package com.cyvira.recovery.domain.nutanix;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.recovery.domain.RecoveryOptions;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)  
@Component("nutanixFullVmPreRecoveryCheckOptions") 
public class NutanixFullVmPreRecoveryCheckOptions extends RecoveryOptions {
	/**
	 * The boxed Booleans stay null until set, so an unset flag is dropped from the JSON instead of
	 * being written as false.
	 */
	@JsonProperty("removeNetworkInterfaces")
	private Boolean removeNetworkInterfaces;
	@JsonProperty("retainVmGuid")
	private Boolean retainVmGuid;
	@JsonProperty("retainNicMacAddress")
	private Boolean retainNicMacAddress;
	@JsonProperty("powerOnAfterRecovery")
	private Boolean powerOnAfterRecovery;

	public NutanixFullVmPreRecoveryCheckOptions() {
		super();
		// Sets the inherited overwrite flag to false after the parent constructor runs, so a new
		// check does not request overwrite unless a setter or the JSON changes it.
		this.overwrite=false;
	}

	public Boolean getRemoveNetworkInterfaces() {
		return removeNetworkInterfaces;
	}

	public void setRemoveNetworkInterfaces(Boolean removeNetworkInterfaces) {
		this.removeNetworkInterfaces = removeNetworkInterfaces;
	}

	public Boolean getRetainVmGuid() {
		return retainVmGuid;
	}

	public void setRetainVmGuid(Boolean retainVmGuid) {
		this.retainVmGuid = retainVmGuid;
	}

	public Boolean getRetainNicMacAddress() {
		return retainNicMacAddress;
	}

	public void setRetainNicMacAddress(Boolean retainNicMacAddress) {
		this.retainNicMacAddress = retainNicMacAddress;
	}

	public Boolean getPowerOnAfterRecovery() {
		return powerOnAfterRecovery;
	}

	public void setPowerOnAfterRecovery(Boolean powerOnAfterRecovery) {
		this.powerOnAfterRecovery = powerOnAfterRecovery;
	}
}
