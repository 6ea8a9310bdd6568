/*
 * Describes the virtual machine that a pre-recovery check targets: its display name from
 * RecoveryObject, its environment and its disks. RhvFullVmPreRecoveryCheckRequestBuilder creates
 * it only when at least one of those inputs is non-null, then serializes it into the
 * recoveryObject attribute.
 */
package com.cyvira.recovery.domain.rhv;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.recovery.domain.RecoveryObject;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * NON_NULL drops unset fields from the JSON. The order list puts vmDisplayName first, then
 * vmEnvironment, then vmDisks.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	    "vmDisplayName",
	    "vmEnvironment",
	    "vmDisks"
	    })
@Component("rhvFullVmPreRecoveryCheckObject")
public class RhvFullVmPreRecoveryCheckObject extends RecoveryObject{
	
	// The field name differs from the JSON key; the annotation and the
	// getVmEnvironment/setVmEnvironment pair keep the key as vmEnvironment.
	@JsonProperty("vmEnvironment")
	protected RhvVmEnvironment rhvVmEnvironment;
	
	@JsonProperty("vmDisks")
	private List<RhvVmDisk> vmDisks;

	public List<RhvVmDisk> getVmDisks() {
		return vmDisks;
	}

	public void setVmDisks(List<RhvVmDisk> vmDisks) {
		this.vmDisks = vmDisks;
	}

	public RhvVmEnvironment getVmEnvironment() {
		return rhvVmEnvironment;
	}

	public void setVmEnvironment(RhvVmEnvironment rhvVmEnvironment) {
		this.rhvVmEnvironment = rhvVmEnvironment;
	}
}
