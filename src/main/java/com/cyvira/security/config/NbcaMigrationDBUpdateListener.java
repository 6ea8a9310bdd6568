/*
 * Starts a repeating migration database-update task when the web application starts, and keeps the
 * resulting ScheduledFuture in a static field that other code can read. contextInitialized first
 * injects the task bean from Spring. It then schedules the task on a single-thread pool created at
 * class load and records the future through the synchronized setter. contextDestroyed stops that
 * pool.
 */
package com.cyvira.security.config;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class NbcaMigrationDBUpdateListener implements ServletContextListener {

    @Autowired
    private INbuTask nbcaMigrationDBUpdateTask;

    /**
     * Passed to the pool as its name and also prefixed to log lines; it evaluates to
     * "NbcaMigrationDBUpdateListener : STP-NBCA-MIGRATIONDB-UPDATE: ".
     */
    private static final String SCHEDULED_THREADPOOL_PREFIX = NbcaMigrationDBUpdateListener.class.getSimpleName()
            + " : STP-NBCA-MIGRATIONDB-UPDATE: ";

    private static final ILogger LOGGER = LoggerFactory.getLogger(NbcaMigrationDBUpdateListener.class);

    /**
     * Null until scheduling succeeds, and stays null if scheduling throws.
     */
    private static ScheduledFuture<?> scheduledFutureTask = null;

    private static final int INTERVAL_IN_SECONDS = 30;
    private static final int INITIAL_DELAY_IN_SECONDS = 10;

    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1,
            SCHEDULED_THREADPOOL_PREFIX, false);

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {

        String startTime = LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME);
        System.out.println(" NbcaMigrationDBUpdateListener::contextInitialized() called. Time: " + startTime);
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        try {
            // First run 10 seconds after startup, then a fixed 30-second delay between runs, both
            // read as TimeUnit.SECONDS.
            ScheduledFuture<?> scheduledFuture = scheduledThreadPoolExecutor.scheduleWithFixedDelay(
                    nbcaMigrationDBUpdateTask, INITIAL_DELAY_IN_SECONDS, INTERVAL_IN_SECONDS, TimeUnit.SECONDS);
            // set the scheduled thread pool task in listener
            setFutureTask(scheduledFuture);

            LOGGER.debug(SCHEDULED_THREADPOOL_PREFIX + "Scheduled " + SCHEDULED_THREADPOOL_PREFIX);
        } catch (Exception e) {
            LOGGER.error(SCHEDULED_THREADPOOL_PREFIX
                    + " failed to schedule nbcaMigrationDBUpdateTask task. Exception: " + e);
        }
    }

    /**
     * Static synchronized, so writers lock on the class object.
     */
    public static synchronized void setFutureTask(ScheduledFuture<?> scheduledFuture) {
        scheduledFutureTask = scheduledFuture;
    }
    
    public static ScheduledFuture<?> getScheduledFutureTask() {
        return scheduledFutureTask;
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        // Stops the pool; the stored future is left in place and still returned by
        // getScheduledFutureTask.
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
