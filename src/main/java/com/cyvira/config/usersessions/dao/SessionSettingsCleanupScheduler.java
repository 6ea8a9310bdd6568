/*
 * Each scheduleCacheRefresh call builds a new single-thread pool and schedules one
 * PropCacheClearer run after USER_SESSION_SETTINGS_CACHE_INTERVAL milliseconds. The task does not
 * reschedule itself. Repetition comes from UserSessionSettingsDao, which replaces its scheduler
 * every time it reloads the cache. destroy dereferences the pool, so it needs a prior
 * scheduleCacheRefresh.
 */
package com.cyvira.config.usersessions.dao;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.TimeUnit;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Schedules a single delayed task that clears the user session settings cache, and shuts down its thread pool on
 * destroy.
 */
public class SessionSettingsCleanupScheduler {

    private static final String SESSION_THREADPOOL_PREFIX = "SESSION-PROP-CLEANUP";
    private NbuScheduledThreadPool sessionSettingsThreadPoolExecutor = null;
    private static final ILogger LOGGER = LoggerFactory.getLogger(SessionSettingsCleanupScheduler.class);

    /**
     * This will reinitialize the threadpool to clean the session settings
     */
    public void scheduleCacheRefresh() {

        LOGGER.info("SessionSettingsCleanupScheduler.contextInitialized BEGIN");
        sessionSettingsThreadPoolExecutor = new NbuScheduledThreadPool(1,
                SESSION_THREADPOOL_PREFIX, false);
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        // UserSessionSettingsDao.get returns the cached value when present, or else the default of
        // 300000 ms (five minutes). The key is always among the defaults, so longValue never sees
        // null.
        long newInterval = UserSessionSettingsDao.get("USER_SESSION_SETTINGS_CACHE_INTERVAL").longValue();

        // Scheduling failures are logged, not rethrown, so the caller carries on with no clear
        // pending.
        try {
            PropCacheClearer task = new PropCacheClearer();
            this.sessionSettingsThreadPoolExecutor.schedule(task, newInterval,
                    TimeUnit.MILLISECONDS);
        } catch (Exception exp) {
            LOGGER.error(SessionSettingsCleanupScheduler.class.getSimpleName() + " - failed to schedule " +
                    "SessionSettingsCleanupScheduler", exp);
        }
        LOGGER.info("SessionSettingsCleanupScheduler.contextInitialized END");
    }

    /**
     * this will destroy the threadpool
     */
    public void destroy() {
        LOGGER.info("SessionSettingsCleanupScheduler.contextDestroyed BEGIN");
        // shutdownNow cancels the pending clear if it has not run yet. It throws
        // NullPointerException if scheduleCacheRefresh never ran on this instance.
        this.sessionSettingsThreadPoolExecutor.shutdownNow();
        LOGGER.info("SessionSettingsCleanupScheduler.contextDestroyed END");
    }

}
