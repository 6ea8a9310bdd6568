/*
 * JSON:API bean of type jobProgressLogEntry holding a string id, a timestamp and message text;
 * Lombok generates its accessors.
 */
package com.cyvira.adminclient.jobs.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * JSON:API resource of one entry of a job's progress log.
 */
@Getter
@Setter
@NoArgsConstructor
@Type("jobProgressLogEntry")
public class JobProgressLogsEntryDto extends CyviRaResource {
	@Id
	private String id;
	/**
	 * Written as text with millisecond time and an ISO zone offset.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date timestamp;
	private String message;
}
