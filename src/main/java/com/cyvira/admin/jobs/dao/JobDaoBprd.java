package com.cyvira.admin.jobs.dao;

import com.cyvira.adminclient.jobs.dto.JobProgressLogsDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.io.IOException;

/**
 * This interface defines the contract for object that will be responsible
 * from getting job related information from BPRD.
 *
 */
public interface JobDaoBprd {

    /**
     * Fetches the progress logs of the given job.
     *
     * @param jobId the job id
     * @param pageRequest the page to fetch
     * @param jwt the token of the caller
     * @return the progress logs of the job
     */
    JobProgressLogsDto getJobProgressLogs(int jobId, LimitOffsetPageRequest pageRequest, String jwt) throws IOException, NBException, NBDaoException, NBStatusCodeException;

}
