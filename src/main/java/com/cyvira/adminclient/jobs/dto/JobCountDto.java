package com.cyvira.adminclient.jobs.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * JSON:API resource asking for, and answering with, the number of jobs matching a filter.
 */
@Getter
@Setter
@NoArgsConstructor
@Type(JobResourceType.JOB_COUNT)
public class JobCountDto extends CyviRaResource {
	@Id
	private String id;
	/**
	 * A primitive long: when incoming JSON omits it, it stays 0, never null.
	 */
	private long count;
	private String filter;

	public JobCountDto(String id, long count, String filter) {
		this.id = id;
		this.count = count;
		this.filter = filter;
	}
}
