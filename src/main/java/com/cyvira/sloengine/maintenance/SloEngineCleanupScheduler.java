/*
 * Starts the periodic SLO engine cleanup when the web application starts and stops it when the
 * application shuts down. The Spring-managed cleanup task is injected on startup, then scheduled
 * on a shared static pool. It first runs one minute after startup and then at five-minute
 * intervals. Each run performs the upgrade, cache, orphaned policy and SLP steps, although the
 * orphaned policy step also checks its own timer and returns early until that timer has passed.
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
 * Class that is executed on application server startup and schedules the SLO engine cleanup task
 * to run on a regular basis.
 */
public class SloEngineCleanupScheduler implements ServletContextListener {

    @Autowired
    private SloEngineCleanupTask sloEngineCleanupTask;

    private static final String THREADPOOL_PREFIX = "SLO-CLEANUP";
    private static final int INITIAL_DELAY_IN_MINUTES = 1;
    private static final int FREQUENCY_IN_MINUTES = 5;
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1,
            THREADPOOL_PREFIX, false);

    private static final ILogger LOGGER = LoggerFactory.getLogger(SloEngineCleanupScheduler.class);


    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // Must run first, because the container creates this listener and the task field stays
        // null until injection.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try {
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(sloEngineCleanupTask, INITIAL_DELAY_IN_MINUTES,
                    FREQUENCY_IN_MINUTES, TimeUnit.MINUTES);
            LOGGER.debug("Scheduled " + THREADPOOL_PREFIX);
        } catch (Exception e) {
            // Only logged, so startup continues without any periodic cleanup.
            LOGGER.error(SloEngineCleanupScheduler.class.getSimpleName() +
                    " - failed to schedule TokenCleanupTask", e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
