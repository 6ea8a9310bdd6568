/*
 * Recovery object for a Nutanix full-VM pre-recovery check, which adds the VM environment and disk
 * list to the inherited fields. It is a Spring bean, and Jackson writes it with nulls omitted and
 * keys ordered display name, environment, disks.
 */
package com.cyvira.recovery.domain.nutanix;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.recovery.domain.RecoveryObject;
import com.sun.istack.NotNull;

import java.util.List;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)  
@JsonPropertyOrder({ "vmDisplayName", "vmEnvironment", "vmDisks"})	
@Component("nutanixFullVmPreRecoveryCheckObject")
public class NutanixFullVmPreRecoveryCheckObject extends RecoveryObject {
	// Protected so that subclasses can reach it; it maps to vmEnvironment in JSON through the
	// getVmEnvironment pair.
	@JsonProperty(value="vmEnvironment")
	protected NutanixVmEnvironment nutanixVmEnvironment;
	@JsonProperty(value ="vmDisks")
	@NotNull
	private List<NutanixVmDisk> vmDisks;


	public List<NutanixVmDisk> getVmDisks() {
		return vmDisks;
	}

	public void setVmDisks(List<NutanixVmDisk> vmDisks) {
		this.vmDisks = vmDisks;
	}

	public NutanixVmEnvironment getVmEnvironment() {
		return nutanixVmEnvironment;
	}

	public void setVmEnvironment(NutanixVmEnvironment nutanixVmEnvironment) {
		this.nutanixVmEnvironment = nutanixVmEnvironment;
	}
}
