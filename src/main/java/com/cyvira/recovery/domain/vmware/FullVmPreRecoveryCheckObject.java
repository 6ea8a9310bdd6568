/*
 * Data holder for the target of a pre-recovery check: the VM display name inherited from
 * RecoveryObject plus the VM environment and disk list. The builder fills it, and Jackson writes
 * vmDisplayName, vmEnvironment and vmDisks in that order, leaving out any field that is null.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.recovery.domain.RecoveryObject;
import com.cyvira.recovery.domain.VmDisk;

import java.util.List;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"vmDisplayName","vmEnvironment","vmDisks"})
@Component("fullVmPreRecoveryCheckObject")
public class FullVmPreRecoveryCheckObject extends RecoveryObject {
	
	@JsonProperty("vmEnvironment")
	protected VmEnvironment vmEnvironment;
	
	// Holds VmDisk entries, unlike FullVmRecoveryObject, whose disks are SourceDestination pairs.
	@JsonProperty("vmDisks")
	private List<VmDisk> vmDisks;
	
	/**
	 * @return the vmDisks
	 */
	public List<VmDisk> getVmDisks() {
		return vmDisks;
	}

	/**
	 * @param vmDisks the vmDisks to set
	 */
	public void setVmDisks(List<VmDisk> vmDisks) {
		this.vmDisks = vmDisks;
	}

	/**
	 * @return the vmEnvironment
	 */
	public VmEnvironment getVmEnvironment() {
		return vmEnvironment;
	}

	/**
	 * @param vmEnvironment the vmEnvironment to set
	 */
	public void setVmEnvironment(VmEnvironment vmEnvironment) {
		this.vmEnvironment = vmEnvironment;
	}

}
