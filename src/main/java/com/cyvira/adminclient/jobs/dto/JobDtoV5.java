package com.cyvira.adminclient.jobs.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Job resource of version 5.0 of the jobs API, filled from the job record or its cached copy; its
 * access-control namespace is the job's asset namespace.
 */
@Type(JobResourceType.JOB_DTO_TYPE)
public class JobDtoV5 extends JobDtoV4 implements Authorizable {

	/**
	 * Mapping target for the data-transfer-encryption mode of the cached and stored job records.
	 */
	public void setdteMode(Integer dteMode) {
		// Forwards to setDteMode, so both setter spellings fill the same field.
		setDteMode(dteMode);
	}

	/**
	 * @return the namespace of the job's asset, or null when the job has none
	 */
	@JsonIgnore
	@Override
	public Namespace getNamespace() {
		// An empty namespace counts as none, so Namespace.fromString never sees empty text.
		String assetNamespace = getAssetNamespace();
		return (assetNamespace == null || assetNamespace.isEmpty()) ? null : Namespace.fromString(assetNamespace);
	}
}
