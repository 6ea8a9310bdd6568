/*
 * Lombok bean with a timestamp, a JobSeverity and message text, read and written by Jackson.
 */
package com.cyvira.adminclient.jobs.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.cyvira.nbenums.domain.enums.JobSeverity;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One parsed, localized line of a job try log.
 */
@Getter
@Setter
@NoArgsConstructor
public class TryLogEntry {
	/**
	 * Written as text with millisecond time and an ISO zone offset.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
	private Date timestamp;
	private JobSeverity severity;
	private String message;
}
