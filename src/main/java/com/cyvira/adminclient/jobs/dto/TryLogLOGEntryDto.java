package com.cyvira.adminclient.jobs.dto;

import com.cyvira.nbenums.domain.enums.JobSeverity;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One LOG entry to add to a job's try log: who wrote it (program and process id), when, how
 * severe and the text.
 */
@Getter
@Setter
@NoArgsConstructor
public class TryLogLOGEntryDto {
	private String program;
	/**
	 * After mapping to TryLogLOGEntry, a null timestamp renders as the current time and a null
	 * severity as INFO.
	 */
	private Date timestamp;
	private Integer pid;
	private String message;
	private JobSeverity severity;
}
