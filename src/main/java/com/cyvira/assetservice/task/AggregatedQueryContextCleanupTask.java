/*
 * Runs as a scheduled task that asks the aggregated query context cache to remove its stale
 * entries. Injection is triggered on each run, then the cleanup is called, and any exception is
 * logged rather than thrown back to the caller.
 */
package com.cyvira.assetservice.task;

import com.cyvira.assetservice.service.cache.IAssetServiceCache;
import com.cyvira.assetservice.service.queryexecution.AggregatedQueryContext;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Periodic task to remove stalled aggregated query contexts from the cache.
 */
@Component
public class AggregatedQueryContextCleanupTask implements INbuTask
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AggregatedQueryContextCleanupTask.class);
    @Autowired IAssetServiceCache<AggregatedQueryContext> assetServiceAggregatedQueryContextCache;

    @Override
    public String getLoggingName()
    {
        return AggregatedQueryContextCleanupTask.class.getSimpleName();
    }

    @Override
    public void run()
    {
        // Fills the autowired cache field from the current web application context before it is
        // used, so the field is set even when this instance was not created by Spring.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try
        {
            assetServiceAggregatedQueryContextCache.cleanupCache();
        }
        catch(Exception ex)
        {
            // Catching every exception here keeps a failed cleanup from escaping run; the next
            // scheduled run simply tries again.
            LOGGER.error("Aggregated query context cache cleanup failed", ex);
        }
    }
}
