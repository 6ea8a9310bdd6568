/*
 * Starts the periodic Backup Now policy cleanup when the web application starts and stops it when
 * the application shuts down. The servlet container creates this listener, so its Spring-managed
 * cleanup task is injected on startup and then handed to the static pool. The first run is one
 * hour after startup and later runs follow at the eight-hour interval. Because the pool is static,
 * every instance of this listener shares it.
 */
package com.cyvira.sloengine.maintenance;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Backup Now cleaner scheduler implementation.
 */
public class BackupNowCleanupScheduler implements ServletContextListener {
    /** 
     * The thread pool name.
     */
    private static final String THREAD_POOL_NAME = "BACKUP-NOW";

    /**
     * The default scheduler initial delay in hours.
     */
    private static final int SCHEDULE_INITIAL_DELAY_HOURS = 1;
    
    /**
     * The default cleanup interval in hours.
     */
    private static final int SCHEDULE_INTERVAL_HOURS = 8;
    
    /**
     * The scheduled thread pool.
     */
    private static final NbuScheduledThreadPool SCHEDULED_THREAD_POOL = new NbuScheduledThreadPool(1, THREAD_POOL_NAME,
            false);

    /**
     * The logger.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(BackupNowCleanupScheduler.class);
    
    /**
     * Cleanup task implementation.
     */
    @Autowired
    private BackupNowCleanupTask backupNowCleanupTask;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void contextInitialized(ServletContextEvent event) {
        // Spring does not create this listener, so the @Autowired task field is filled from the
        // current web application context here; it must come before scheduling, or a null task
        // would be scheduled.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try {
            SCHEDULED_THREAD_POOL.scheduleWithFixedDelay(backupNowCleanupTask, SCHEDULE_INITIAL_DELAY_HOURS,
                    SCHEDULE_INTERVAL_HOURS, TimeUnit.HOURS);
            LOGGER.debug("Backup Now cleanup task is scheduled.");
        } catch (Exception e) {
            // A scheduling failure is only logged, so application startup goes on, but the cleanup
            // will not run until the next startup.
            LOGGER.error("Exception scheduling the Backup Now cleanup task.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void contextDestroyed(ServletContextEvent event) {
        SCHEDULED_THREAD_POOL.shutdownNow();
    }
}
