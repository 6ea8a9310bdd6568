package com.cyvira.admin.jobs.domain;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A job create or update request as sent to the job daemon: the job's fixed data and its progress
 * update (mapped from JobRequestDto).
 */
@Getter
@Setter
@NoArgsConstructor
public class JobRequest {
	/**
	 * Either part may be null as far as this class goes.
	 */
	private JobData jobData;
	private JobUpdateData jobUpdateData;
}
