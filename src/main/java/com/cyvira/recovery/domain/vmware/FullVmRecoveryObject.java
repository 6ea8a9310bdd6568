/*
 * Data holder for the target of a full VM recovery: the inherited VM display name plus disk
 * mappings and the VM environment. FullVmRecoveryRequestBuilder fills it, and Jackson writes
 * vmDisplayName, vmDisks and vmEnvironment in that order, leaving out null fields.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.recovery.domain.RecoveryObject;
import com.cyvira.recovery.domain.SourceDestination;

import java.util.List;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"vmDisplayName","vmDisks","vmEnvironment"})
@Component("fullVMRecoveryObject")
public class FullVmRecoveryObject extends RecoveryObject {
	
	// Each entry is a SourceDestination pair, not the VmDisk type used by the pre-recovery check
	// object.
	@JsonProperty("vmDisks")
	private List<SourceDestination> vmDisks;
	
	@JsonProperty("vmEnvironment")
	protected VmEnvironment vmEnvironment;
	
	/**
	 * @return the vmDisks
	 */
	public List<SourceDestination> getVmDisks() {
		return vmDisks;
	}
	/**
	 * @param vmDisks the vmDisks to set
	 */
	public void setVmDisks(List<SourceDestination> vmDisks) {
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
