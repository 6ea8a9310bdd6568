package com.cyvira.admin.jobs.cache.service;

import com.cyvira.adminclient.jobs.dto.JobCacheDiagnosticsDto;

import java.util.concurrent.ExecutionException;

/**
 * Implementations may block refresh callers until the cache reload completes.
 */
public interface JobCacheService {
    /**
     * Refreshes the job cache
     * @return True if the refresh was run, False if a refresh is already underway
     */
    boolean refreshJobCache() throws ExecutionException, InterruptedException;

    /**
     * Check if there is a job cache refresh underway
     * @return True if a refresh is underway, False if there is none
     */
    boolean isCacheLoading();

    /**
     * Produces a DTO with details on job processing
     * @return Job cache diagnostics
     */
    JobCacheDiagnosticsDto getCacheDiagnostics();
}
