package com.cyvira.manage.alert.service;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;

import java.util.Map;

/**
 * Helper interface to parse try logs for a job.
 */
public interface TryLogsParserService {

    /**
     * Parses try logs for a job to get additional details.
     *
     * @param job - A JobdJobEntity object with job details, whose try logs is to be parsed.
     *
     * @return <code>Map(String key, String value)</code> containing all the additional details.
     */
    Map<String, String> getAdditionalDetailsFromTryLogs(JobdJobEntity job);
}
