/*
 * Runs the aggregated-query-context and asset-manager cache cleanup tasks periodically for the
 * life of the web application. The servlet container creates this listener, so at startup it first
 * pulls its task beans from the Spring web context, then schedules both tasks on a shared
 * two-thread pool; shutdown stops the pool.
 */
package com.cyvira.assetservice.config;

import com.cyvira.assetservice.task.AggregatedQueryContextCleanupTask;
import com.cyvira.assetservice.task.AssetManagerCacheCleanupTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class AssetServiceCacheCleanupScheduler implements ServletContextListener
{
    private static final String THREAD_POOL_NAME = "AssetServiceSessionCacheCleanup";
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetServiceCacheCleanupScheduler.class);
    /**
     * Static and created once at class load, so every instance of this listener shares the same
     * pool.
     */
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = null;

    private static final int CLEANUP_INITIAL_DELAY_MINUTES = 1;
    private static final int CLEANUP_INTERVAL_MINUTES = 1;

    @Autowired
    private AssetManagerCacheCleanupTask assetManagerCacheCleanupTask;
    @Autowired
    private AggregatedQueryContextCleanupTask aggregatedQueryContextCleanupTask;

    static
    {
        // Two threads, one for each scheduled task, so one slow cleanup does not delay the other.
        scheduledThreadPoolExecutor = new NbuScheduledThreadPool(2, THREAD_POOL_NAME, false);
    }

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent)
    {
        // The container, not Spring, creates this object, so the autowired tasks stay null until
        // this call; it must run before scheduling.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        LOGGER.info("Scheduling AssetServiceCacheCleanup task");
        // Fixed delay: first run one minute after startup, then one minute after each previous run
        // finishes, so runs of a task never overlap.
        scheduledThreadPoolExecutor.scheduleWithFixedDelay(aggregatedQueryContextCleanupTask, CLEANUP_INITIAL_DELAY_MINUTES,
                CLEANUP_INTERVAL_MINUTES, TimeUnit.MINUTES);
        scheduledThreadPoolExecutor.scheduleWithFixedDelay(assetManagerCacheCleanupTask, CLEANUP_INITIAL_DELAY_MINUTES,
                CLEANUP_INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent)
    {
        LOGGER.info("Cleaning up " + THREAD_POOL_NAME + " thread pool");
        // Stops the pool, ending both scheduled cleanups.
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
