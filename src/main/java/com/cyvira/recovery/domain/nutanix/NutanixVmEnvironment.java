/*
 * Nutanix VM placement holding only the AHV cluster name, serialized as ahvCluster.
 */
package com.cyvira.recovery.domain.nutanix;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NutanixVmEnvironment {

	@JsonProperty(value = "ahvCluster")
	private String ahvCluster;

	public String getAhvCluster() {
		return ahvCluster;
	}

	public void setAhvCluster(String ahvCluster) {
		this.ahvCluster = ahvCluster;
	}
}
