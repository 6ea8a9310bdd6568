/*
 * Rebuilds the job cache on demand and reports diagnostics about job processing. refreshJobCache
 * uses the job manager's loading flag as a guard, then stops the manager, shuts down both task
 * executors, resets the scheduler, reinitializes the executors, calls clearJobCache and blocks
 * until the restarted manager finishes starting. getCacheDiagnostics gathers counts from the
 * processor, both repositories, the scheduler and both executors into one DTO, along with
 * durations measured from the initialization start time.
 */
package com.cyvira.admin.jobs.cache.service;

import com.cyvira.admin.jobs.cache.repository.CachedJobRepository;
import com.cyvira.admin.jobs.dao.repository.JobdJobEntityRepository;
import com.cyvira.admin.jobs.service.listener.JobManager;
import com.cyvira.admin.jobs.service.listener.JobProcessScheduler;
import com.cyvira.admin.jobs.service.listener.JobProcessor;
import com.cyvira.adminclient.jobs.dto.JobCacheDiagnosticsDto;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class DefaultJobCacheService implements JobCacheService{
    @Autowired
    private JobManager jobManager;
    @Autowired
    private ThreadPoolTaskExecutor adminTaskExecutor;
    @Autowired
    private ThreadPoolTaskExecutor adminNamespaceTaskExecutor;
    @Autowired
    private JobProcessor jobProcessor;
    @Autowired
    private JobdJobEntityRepository jobRepo;
    @Autowired
    private CachedJobRepository cacheRepo;
    @Autowired
    private JobProcessScheduler jobProcessScheduler;

    @Override
    public boolean refreshJobCache() throws ExecutionException, InterruptedException {
        // A true result means a refresh is already under way, so this call returns false and
        // leaves everything running.
        if (jobManager.getAndSetIsCacheLoading()) {
            return false;
        }
        jobManager.stop();
        // Both executors are shut down before the scheduler reset and reinitialized only after it;
        // initialize on a ThreadPoolTaskExecutor builds a new thread pool.
        adminTaskExecutor.shutdown();
        adminNamespaceTaskExecutor.shutdown();
        jobProcessScheduler.reset();
        adminTaskExecutor.initialize();
        adminNamespaceTaskExecutor.initialize();
        jobManager.clearJobCache();
        Future<Void> startStatus = jobManager.start();
        // Blocks the caller until start completes, so a true return means the restart has
        // finished; a failure during start comes out as ExecutionException.
        startStatus.get();
        return true;
    }

    @Override
    public JobCacheDiagnosticsDto getCacheDiagnostics() {
        JobCacheDiagnosticsDto dto = new JobCacheDiagnosticsDto();
        // The diagnostics DTO always carries id 1.
        dto.setId(1);
        dto.setJobMapCount(jobProcessor.getJobMapCount());
        dto.setMissingParentCount(jobProcessor.getMissingParentCount());
        dto.setJobDbCount(jobRepo.count());
        // The cache table is counted only when no load is running; otherwise cacheDbCount keeps
        // the DTO's default. The loading flag is read again below, so the two reads can differ.
        if (!isCacheLoading()) {
            dto.setCacheDbCount(cacheRepo.count());
        }
        dto.setCacheLoading(isCacheLoading());
        dto.setQueuedActionCount(jobProcessScheduler.getQueuedActionCount());
        dto.setDeletedJobCount(jobProcessScheduler.getDeletedJobCount());
        dto.setAsyncResultCount(jobProcessScheduler.getAsyncResultCount());
        dto.setIncompleteNamespaceCalculationCount(jobProcessScheduler.getIncompleteNamespaceCalculationCount());
        dto.setIncompleteNamepacePersistCount(jobProcessScheduler.getIncompleteNamespacePersistCount());
        // ThreadPoolExecutor reports task and completed counts as approximations, so these figures
        // can lag briefly.
        dto.setAdminTaskExecutorCompletedCount(adminTaskExecutor.getThreadPoolExecutor().getCompletedTaskCount());
        dto.setAdminTaskExecutorScheduledCount(adminTaskExecutor.getThreadPoolExecutor().getTaskCount());
        dto.setAdminTaskExecutorActiveCount(adminTaskExecutor.getThreadPoolExecutor().getActiveCount());
        dto.setAdminNamespaceTaskExecutorCompletedCount(adminNamespaceTaskExecutor.getThreadPoolExecutor().getCompletedTaskCount());
        dto.setAdminNamespaceTaskExecutorScheduledCount(adminNamespaceTaskExecutor.getThreadPoolExecutor().getTaskCount());
        dto.setAdminNamespaceTaskExecutorActiveCount(adminNamespaceTaskExecutor.getThreadPoolExecutor().getActiveCount());
        Instant initializationStartTime = jobManager.getInitializationStartTime();
        Instant initializationCompleteTime = jobManager.getInitializationCompleteTime();
        Instant namespaceCalculationCompleteTime = jobProcessScheduler.getNamespaceCalculationCompleteTime();
        Instant namespaceInitializationCompleteTime = jobProcessScheduler.getNamespaceInitializationCompleteTime();
        // Each duration is set only when both of its instants exist, and it is truncated to whole
        // seconds: a start at 0 s and an end at 90.7 s gives 90.
        if (initializationStartTime != null) {
            if (initializationCompleteTime != null) {
                dto.setInitializationDuration(Duration.between(initializationStartTime, initializationCompleteTime).getSeconds());
            }
            if (namespaceCalculationCompleteTime != null) {
                dto.setNamespaceCalculationDuration(Duration.between(initializationStartTime, namespaceCalculationCompleteTime).getSeconds());
            }
            if (namespaceInitializationCompleteTime != null) {
                dto.setNamespaceInitializationDuration(Duration.between(initializationStartTime, namespaceInitializationCompleteTime).getSeconds());
            }
        }
        return dto;
    }

    @Override
    public boolean isCacheLoading() {
        // Reads the same flag that refreshJobCache sets through getAndSetIsCacheLoading.
        return jobManager.isCacheLoading();
    }
}
