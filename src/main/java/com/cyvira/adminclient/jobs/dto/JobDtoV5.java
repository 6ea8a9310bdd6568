package com.cyvira.adminclient.jobs.dto;

import com.github.jasminb.jsonapi.annotations.Type;

/**
 * Job resource of version 5.0 of the jobs API, filled from the job record or its cached copy.
 */
@Type(JobResourceType.JOB_DTO_TYPE)
public class JobDtoV5 extends JobDtoV4 {

	/**
	 * Mapping target for the data-transfer-encryption mode of the cached and stored job records.
	 */
	public void setdteMode(Integer dteMode) {
		setDteMode(dteMode);
	}
}
