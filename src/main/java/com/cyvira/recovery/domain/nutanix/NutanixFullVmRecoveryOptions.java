/*
 * Options for a Nutanix full-VM restore whose defaults keep the VM GUID and NIC MAC address, leave
 * the VM powered off, keep network interfaces and do not overwrite. The request builder overrides
 * these defaults from string flags.
 */
package com.cyvira.recovery.domain.nutanix;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.recovery.domain.RecoveryOptions;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)  
@Component("nutanixFullVmRecoveryOptions") 
public class NutanixFullVmRecoveryOptions extends RecoveryOptions {
	/**
	 * Written to JSON as powerOnAfterRecovery, although the getter pair is named powerOn.
	 */
	@JsonProperty("powerOnAfterRecovery")
	private Boolean powerOn = false;
	private Boolean retainVmGuid = true;
	private Boolean removeNetworkInterfaces = false;
	private Boolean retainNicMacAddress;
	private int priority;

	public NutanixFullVmRecoveryOptions() {
		super();
		this.overwrite = false;
		this.retainNicMacAddress = true;
		// Priority starts at -1; as a primitive int it is never null, so it is always serialized.
		this.priority = -1;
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

	public Boolean getRemoveNetworkInterfaces() {
		return removeNetworkInterfaces;
	}

	public void setRemoveNetworkInterfaces(Boolean removeNetworkInterfaces) {
		this.removeNetworkInterfaces = removeNetworkInterfaces;
	}

	public Boolean getRetainNicMacAddress() {
		return retainNicMacAddress;
	}

	public void setRetainNicMacAddress(Boolean retainNicMacAddress) {
		this.retainNicMacAddress = retainNicMacAddress;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
