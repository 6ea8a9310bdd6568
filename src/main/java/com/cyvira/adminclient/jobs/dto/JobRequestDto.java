package com.cyvira.adminclient.jobs.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.Valid;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * JSON:API request to create or update a job: the job's fixed data and its progress update.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
@Type(JobResourceType.JOB_REQUEST)
public class JobRequestDto extends CyviRaResource {
	@Id
	private String id;

	@Valid
	private JobDataDto jobData;

	@Valid
	private JobUpdateDataDto jobUpdateData;
}
