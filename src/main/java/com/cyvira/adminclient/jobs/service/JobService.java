package com.cyvira.adminclient.jobs.service;

import com.cyvira.adminclient.jobs.dto.JobCountDto;
import com.cyvira.adminclient.jobs.dto.JobDto;
import com.cyvira.adminclient.jobs.dto.JobDtoV2;
import com.cyvira.adminclient.jobs.dto.JobDtoV3;
import com.cyvira.adminclient.jobs.dto.JobDtoV4;
import com.cyvira.adminclient.jobs.dto.JobDtoV5;
import com.cyvira.adminclient.jobs.dto.JobProgressLogsEntryDto;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobTryAttemptResponse;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.cursor.CursorPage;
import com.cyvira.nbpagination.cursor.CursorPageRequest;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;

/**
 * Job queries and actions across API versions; V5 uses cursor paging, while the deprecated V1 to
 * V4 methods use limit and offset.
 */
public interface JobService {

    @Deprecated
	Page<JobDto> getAllJobs(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException;

    @Deprecated
	Page<JobDtoV2> getAllJobsV2(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException;

    @Deprecated
	Page<JobDtoV3> getAllJobsV3(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException;

    @Deprecated
	Page<JobDtoV4> getAllJobsV4(String filter, LimitOffsetPageRequest pageRequest) throws InvalidInputException;

	/**
	 * Only non-deprecated listing method; it takes a cursor request instead of a limit and offset.
	 */
	CursorPage<JobDtoV5> getAllJobsV5(String filter, CursorPageRequest pageRequest) throws InvalidInputException;
	
	
	@Deprecated
	Optional<JobDto> getJobDetails(int id);

    @Deprecated
	Optional<JobDtoV2> getJobDetailsV2(int jobId);

    @Deprecated
	Optional<JobDtoV3> getJobDetailsV3(int jobId);

    @Deprecated
	Optional<JobDtoV4> getJobDetailsV4(int jobId);

	/**
	 * Only non-deprecated detail lookup; an empty Optional means no job has this id.
	 */
	Optional<JobDtoV5> getJobDetailsV5(int jobId);

	/**
	 * Returns the jobTryLog entries corresponding to the jobID
	 * @param id
	 * 		JobID
	 * @return
	 * 		List of jobTryLog entries
	 * @throws NotInRepositoryException
	 */
	List<String> getJobTryLogs(int id) throws NotInRepositoryException;

	/**
	 * To get list of parsed jobTryLogs
	 * @param jobId
	 * 		JobId for which to get
	 * @return
	 * @throws NotInRepositoryException
	 */
	List<JobTryAttemptResponse> getJobTryLogsV3(int jobId) throws NotInRepositoryException;

	/**
	 * Returns the jobfileList corresponding to the jobID
	 * @param id
	 * 		JobID
	 * @return
	 * 		List of file entries
	 * @throws NotInRepositoryException
	 */
	List<String> getJobFileList(int id) throws NotInRepositoryException;

	/**
	 * Progress log lines for a job, paged by limit and offset; throws NotInRepositoryException
	 * when the job is not found.
	 */
	Page<JobProgressLogsEntryDto> getJobProgressLogs(int id, LimitOffsetPageRequest pageRequest)
			throws NotInRepositoryException;

	/**
	 * The control actions below throw NotInRepositoryException for an unknown id; all but delete
	 * may also throw InvalidInputException.
	 */
	void cancelJobById(int jobId) throws InvalidInputException, NotInRepositoryException;

	void deleteJobById(int id) throws NotInRepositoryException;

	void suspendJobById(int id) throws NotInRepositoryException, InvalidInputException;

	void resumeJobById(int id) throws InvalidInputException, NotInRepositoryException;

	void restartJobById(int id) throws InvalidInputException, NotInRepositoryException;

	/**
	 * Creates a job.
	 * 
	 * @param jobRequest
	 * @return 
	 * @throws IOException
	 * @throws InvalidInputException
	 */
	Optional<JobDtoV3> createJob(JobRequestDto jobRequest) throws InvalidInputException, IOException;

	/**
	 * Updates the job with the given id.
	 * 
	 * @param id
	 * @param jobRequest
	 * @return 
	 * @throws IOException
	 * @throws NotInRepositoryException 
	 */
	Optional<JobDtoV3> updateJob(int id, JobRequestDto jobRequest) throws IOException, NotInRepositoryException;
	
	/**
	 * Returns job count
	 * @param jobCountDto
	 * @return
	 * @throws InvalidInputException 
	 */
	JobCountDto getJobCount(JobCountDto jobCountDto) throws InvalidInputException;
}
