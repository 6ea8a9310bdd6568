/*
 * Recovery object for a Nutanix full-VM restore, which adds an asset id, a list of disk
 * source-to-destination pairs and the VM environment to the inherited fields. The request builder
 * fills it from caller values, and Jackson writes it with nulls omitted and keys ordered asset id,
 * display name, disks, environment.
 */
package com.cyvira.recovery.domain.nutanix;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.recovery.domain.RecoveryObject;
import com.cyvira.recovery.domain.SourceDestination;

import java.util.List;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)  
@JsonPropertyOrder({ "assetId","vmDisplayName", "vmDisks", "vmEnvironment"})	
@Component("nutanixFullVmRecoveryObject")
public class NutanixFullVmRecoveryObject extends RecoveryObject {
	// Each entry pairs a source disk with its destination; a null list is left out of the JSON.
	@JsonProperty(value ="vmDisks")
	private List<SourceDestination> vmDisks;
	@JsonProperty(value="vmEnvironment")
	protected NutanixVmEnvironment vmEnvironment;
	@JsonProperty(value="assetId")
	private String assetId;

	public List<SourceDestination> getVmDisks() {
		return vmDisks;
	}

	public void setVmDisks(List<SourceDestination> vmDisks) {
		this.vmDisks = vmDisks;
	}

	public NutanixVmEnvironment getVmEnvironment() {
		return vmEnvironment;
	}

	public void setVmEnvironment(NutanixVmEnvironment vmEnvironment) {
		this.vmEnvironment = vmEnvironment;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}
}
