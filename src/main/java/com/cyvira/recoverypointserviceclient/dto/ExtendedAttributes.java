/*
 * Base for workload-specific recovery point attributes. Subclasses preset the JSON-ignored
 * workload, which BaseRecoveryPointDto reads for its self link.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.nbserialize.resource.CyviRaResource;

public class ExtendedAttributes extends CyviRaResource {

	@JsonIgnore
	private String workload;

	public ExtendedAttributes() {
	}

	public String getWorkload() {
		return workload;
	}

	public void setWorkload(String workload) {
		this.workload = workload;
	}
}
