/*
 * Schedules a recurring cleanup task when the servlet context starts and stops it when the context
 * is destroyed. On startup it checks a system property to decide whether the task runs at all. If
 * it does, the listener autowires its own Spring fields and hands the task to a single-thread
 * scheduled pool, using a fixed delay taken from a second system property. On context shutdown the
 * pool is shut down at once, which interrupts a run that is in progress.
 */
package com.cyvira.recovery.config;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.task.RenameFileCleanupTask;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class RenameFileCleanupListener implements ServletContextListener {
    private static final String THREAD_POOL_NAME = "STP-RENAME-FILE-CLEANUP";
    private static final ILogger LOGGER = LoggerFactory.getLogger(RenameFileCleanupListener.class);

    @Autowired
    private RenameFileCleanupTask renameFileCleanupTask;

    /**
     * A one-thread pool is built when the listener is constructed, even if the task turns out to
     * be disabled, so contextDestroyed always has a pool to shut down.
     */
    private NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1, THREAD_POOL_NAME, false);

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        System.out.println("7 RenameFileCleanupListener::contextInitialized() called. " +
                "Time: " + LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
        try {
            if (isRenameFileCleanupTaskEnabled()) {
                // The listener is not itself wired by Spring, so this call is what fills the
                // @Autowired task field. It must run before scheduling, or the task reference
                // passed below would be null.
                SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
                int intervalInMinutes = getRenameFileCleanupTaskInterval();
                LOGGER.debug("Scheduling RenameFileCleanupTask with interval " + intervalInMinutes + " minutes");
                // The first run starts 10 minutes after startup, and each later run starts
                // intervalInMinutes after the previous one ends. With the default of 1440 that is
                // once a day.
                scheduledThreadPoolExecutor.scheduleWithFixedDelay(renameFileCleanupTask, 10, intervalInMinutes, TimeUnit.MINUTES);
            }
        } catch (Exception e) {
            // A non-numeric interval property makes parseInt throw, and that lands here: the
            // failure is logged, nothing is scheduled, and context startup carries on.
            LOGGER.error("Failed to schedule RenameFileCleanupTask " + e.getMessage(), e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        scheduledThreadPoolExecutor.shutdownNow();
    }

    private boolean isRenameFileCleanupTaskEnabled() {
        // Only a case-insensitive "true" enables the task; any other value disables it. A missing
        // property defaults to enabled.
        return Boolean.parseBoolean(System.getProperty("recoveryapi.renameFileCleanupTask.enable", "true"));
    }

    private int getRenameFileCleanupTaskInterval() {
        return Integer.parseInt(System.getProperty("recoveryapi.renameFileCleanupTask.intervalInMinutes", "1440"));
    }
}
