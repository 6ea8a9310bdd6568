/*
 * Describes the virtual machine to recover in a full-VM restore: its display name from
 * RecoveryObject, its disks as source-to-destination pairs, and its environment.
 * RhvFullVmRecoveryRequestBuilder builds it when a name, disks or environment is given and
 * serializes it into the recoveryObject attribute.
 */
package com.cyvira.recovery.domain.rhv;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.recovery.domain.RecoveryObject;
import com.cyvira.recovery.domain.SourceDestination;

import java.util.List;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "vmDisplayName",
    "vmDisks",
    "vmEnvironment"
    })
@Component("rhvFullVmRecoveryObject")
public class RhvFullVmRecoveryObject extends RecoveryObject{
	
	// Disks here are SourceDestination pairs, not the RhvVmDisk list that the check object uses.
	@JsonProperty("vmDisks")
	private List<SourceDestination> vmDisks;
	
	@JsonProperty("vmEnvironment")
	protected RhvVmEnvironment vmEnvironment;

	public List<SourceDestination> getVmDisks() {
		return vmDisks;
	}

	public void setVmDisks(List<SourceDestination> vmDisks) {
		this.vmDisks = vmDisks;
	}

	public RhvVmEnvironment getVmEnvironment() {
		return vmEnvironment;
	}

	public void setVmEnvironment(RhvVmEnvironment vmEnvironment) {
		this.vmEnvironment = vmEnvironment;
	}
}
