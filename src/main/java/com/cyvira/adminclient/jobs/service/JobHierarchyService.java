package com.cyvira.adminclient.jobs.service;

import com.cyvira.adminclient.jobs.dto.JobDtoV5;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.cursor.CursorPage;
import com.cyvira.nbpagination.cursor.CursorPageRequest;

/**
 * Service to get details of job hierarchy.
 */
public interface JobHierarchyService {
    /**
     * Returns details of all descendants of a job which are part of job hierarchy.
     * @param jobId
     * @param pageRequest
     * @return {@link CursorPage} of {@link JobDtoV5}
     * @throws NotInRepositoryException
     */
    CursorPage<JobDtoV5> getDescendantJobs(Integer jobId, CursorPageRequest pageRequest)
        throws InvalidInputException, NotInRepositoryException;
}
