package com.cyvira.config.policies.service;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Implements logic for scheduling the policies cache sync task into a separate thread at a fixed interval.
 *
 */
public class PolicyLiteCacheSyncScheduler implements ServletContextListener {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyLiteCacheSyncScheduler.class);

    /** the task will be scheduled after 60 seconds of the app startup. */
    private static final int DEFAULT_START_DELAY = 60;
    /** the cache will be synced with the persisted storage every 30 seconds by default. */
    public static final int DEFAULT_CACHE_SYNC_INTERVAL = 30;
    /** the policy lite cache sync task thread pool name prefix. */
    private static final String THREAD_POOL_PREFIX = "policyLiteCacheSyncScheduler";
    /** Defines a scheduled thread pool executor to run a singleton thread. */
    private static final NbuScheduledThreadPool SCHEDULED_THREAD_POOL_EXECUTOR
            = new NbuScheduledThreadPool(1, THREAD_POOL_PREFIX, false);
    /**
     * The executor is static, so all instances of this listener share it and its one thread.
     */
    @Autowired
    private PolicyLiteCacheSyncTask cacheSyncTask;
    @Autowired
    private EventLogHelperService eventService;
    @Autowired
    private PolicyEventSubscriber policyEventSubscriber;

    /**
     * Start an inner thread at the application start up.
     *
     * @param inputSce the servlet context event.
     */
    @Override
    public void contextInitialized(ServletContextEvent inputSce) {
        // This listener is created by the servlet container rather than by Spring, so the
        // @Autowired fields stay null until this call injects them.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("policyLiteCacheSyncScheduler initializing...");
        }

        // Subscription happens before scheduling. If registration throws, the sync task is never
        // scheduled, and the error is only logged so startup still continues.
        try {
            // subscribe for policy events to refresh the cache.
            eventService.registerEventSubscriber(policyEventSubscriber);
            // With a fixed delay, each run starts 30 seconds after the previous run ends, so runs
            // never overlap on the single thread. The first run starts 60 seconds after startup.
            SCHEDULED_THREAD_POOL_EXECUTOR.scheduleWithFixedDelay(cacheSyncTask, getStartDelay(),getTaskInterval(), TimeUnit.SECONDS);
        } catch (Exception e) {
            LOGGER.error("Unable to schedule policy lite cache sync task", e);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("policyLiteCacheSyncScheduler initialized.");
        }
    }

    /**
     * Gets the policy cache sync task initial delay in seconds.
     * @return the policy cache sync task start delay.
     */
    private int getStartDelay() {
        return DEFAULT_START_DELAY;
    }

    /**
     * Gets the policy cache sync task interval in seconds.
     * @return the policy cache sync interval.
     */
    private int getTaskInterval() {
        return DEFAULT_CACHE_SYNC_INTERVAL;
    }

    /**
     * Destroys all the running tasks from the thread pool at application shutdown.
     * @param sce the servlet context event.
     */
    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("policyLiteCacheSyncScheduler shutting down...");
        }
        // shutdownNow interrupts a sync that is still running rather than waiting for it to
        // finish.
        SCHEDULED_THREAD_POOL_EXECUTOR.shutdownNow();
    }
}
