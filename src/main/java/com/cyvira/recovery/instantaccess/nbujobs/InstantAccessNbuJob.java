package com.cyvira.recovery.instantaccess.nbujobs;

import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.cache.ActiveJobInfo;

import java.util.Map;

/**
 * The interface to build NBU job requests for instant access workflows.
 */

public interface InstantAccessNbuJob {
	/**
	 * Create a job request to store into nbu jobs database.
	 *
	 * @param details
	 * @return
	 * @throws InvalidInputException
	 */
	public JobRequestDto buildCreateJobRequest(Map<Integer, String> details) throws InvalidInputException;

	/**
	 * Update the job request to store into nbu jobs database.
	 *
	 * @param job
	 * @return
	 * @throws InvalidInputException
	 */
	public JobRequestDto buildUpdateJobRequest(ActiveJobInfo job) throws InvalidInputException;
}
