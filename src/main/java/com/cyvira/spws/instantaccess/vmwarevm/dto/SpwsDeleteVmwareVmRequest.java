/*
 * Request body holding one VM config, which Jackson writes under the key "vmconfig" and leaves out
 * of the JSON when it is null; equality, hashing and the printed text all come from that single
 * field.
 */
package com.cyvira.spws.instantaccess.vmwarevm.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SpwsDeleteVmwareVmRequest {
	
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("vmconfig")
	private SpwsVmwareVmConfig vmConfig;

	public SpwsVmwareVmConfig getVmConfig() {
		return vmConfig;
	}

	public void setVmConfig(SpwsVmwareVmConfig vmConfig) {
		this.vmConfig = vmConfig;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null config adds 0, so a request with no config hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((vmConfig == null) ? 0 : vmConfig.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SpwsDeleteVmwareVmRequest other = (SpwsDeleteVmwareVmRequest) obj;
		if (vmConfig == null) {
			if (other.vmConfig != null)
				return false;
		} else if (!vmConfig.equals(other.vmConfig))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MsdpxDeleteInstantAccessVmRequest [" + (vmConfig != null ? "vmConfig=" + vmConfig : "") + "]";
	}
}
