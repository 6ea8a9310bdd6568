/*
 * Holds a job id and an attempt number, and also serves as a JSON:API ResourceIdHandler. asString
 * joins the two values as "jobId-attempt", so job 12, attempt 3 becomes "12-3", and a null part
 * prints as "null".
 */
package com.cyvira.adminclient.jobs.dto;

import com.github.jasminb.jsonapi.ResourceIdHandler;

public class JobTryAttemptId implements ResourceIdHandler {

	private Integer jobId;
	private Integer attempt;

	public Integer getJobId() {
		return this.jobId;
	}

	public void setJobId(final Integer jobId) {
		this.jobId = jobId;
	}

	public Integer getAttempt() {
		return this.attempt;
	}

	public void setAttempt(final Integer attempt) {
		this.attempt = attempt;
	}

	/**
	 * The cast throws ClassCastException if the identifier is not a JobTryAttemptId.
	 */
	@Override
	public String asString(final Object identifier) {
		final JobTryAttemptId jobTryAttemptId = (JobTryAttemptId) identifier;
		return jobTryAttemptId.getJobId() + "-" + jobTryAttemptId.getAttempt();
	}

	@Override
	public Object fromString(final String source) {
		return null;
	}

}
