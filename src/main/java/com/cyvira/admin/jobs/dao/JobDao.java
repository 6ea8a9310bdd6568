/*
 * Interface for job actions addressed by numeric job id: two reads that return lists of strings,
 * five state changes with no result, and create and update built from a JobRequest; any failure
 * surfaces as IOException.
 */
package com.cyvira.admin.jobs.dao;

import com.cyvira.admin.jobs.domain.JobRequest;

import java.io.IOException;
import java.util.List;

/**
 * Operations on jobs that go to the job daemon; each call carries the caller's JWT.
 */
public interface JobDao {

    List<String> getJobTryLogs(int jobId, String jwt) throws IOException;

    List<String> getJobFileList(int jobId, String jwt) throws IOException;

    void cancelJobById(int jobId, String jwt) throws IOException;

    void suspendJobById(int jobId, String jwt) throws IOException;

    void resumeJobById(int jobId, String jwt) throws IOException;

    void restartJobById(int jobId, String jwt) throws IOException;

    void deleteJobById(int jobId, String jwt) throws IOException;

    int createJob(JobRequest jobRequest, String jwt) throws IOException;

    /**
     * Takes the id of the job to change as well as the full request.
     */
    void updateJob(int jobId, JobRequest jobRequest, String jwt) throws IOException;
}
