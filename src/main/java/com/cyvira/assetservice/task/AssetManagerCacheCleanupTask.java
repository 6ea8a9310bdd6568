/*
 * Periodic task that asks the asset manager context cache to clean itself up. Each run first
 * injects the cache from the current web application context, then calls the cleanup and logs any
 * exception instead of letting it leave run.
 */
package com.cyvira.assetservice.task;

import com.cyvira.assetservice.service.AssetManagerContext;
import com.cyvira.assetservice.service.cache.IAssetServiceCache;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Task to periodically clean-up the asset manager context cache.
 */
@Component
public class AssetManagerCacheCleanupTask implements INbuTask
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetManagerCacheCleanupTask.class);
    @Autowired IAssetServiceCache<AssetManagerContext> assetManagerContextCache;

    @Override
    public String getLoggingName()
    {
        return AssetManagerCacheCleanupTask.class.getSimpleName();
    }

    @Override
    public void run()
    {
        // Injection happens on every run, so the autowired field is set even if a thread pool
        // rather than Spring created this object.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try
        {
            assetManagerContextCache.cleanupCache();
        }
        catch (Exception ex)
        {
            // The failure is only logged, so the scheduler keeps calling run on later cycles.
            LOGGER.error("Asset Service cache cleanup failed", ex);
        }
    }
}
