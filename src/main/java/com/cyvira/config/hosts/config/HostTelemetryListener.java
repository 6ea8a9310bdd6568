/*
 * Starts a daily host telemetry job when the web application starts and stops it when the
 * application shuts down. Because the servlet container creates this listener, its task field is
 * injected from the Spring context at startup. The shared telemetry instance is then initialized,
 * and the task is scheduled on a one-thread pool: the first run comes after 24 hours, and each
 * later run comes 24 hours after the previous one ends. On shutdown, telemetry is torn down and
 * the pool is stopped.
 */
package com.cyvira.config.hosts.config;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.NBTelemetryUnified;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class HostTelemetryListener implements ServletContextListener {

    /**
     * Stays null until contextInitialized runs injection, so the field must not be used before
     * then.
     */
    @Autowired
    private INbuTask hostTelemetryTask;
    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-HOST-DATA-TELEMETRY";
    private static final ILogger LOGGER = LoggerFactory.getLogger(HostTelemetryListener.class);
    // creating single thread pool executor
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor =
            new NbuScheduledThreadPool(1, SCHEDULED_THREADPOOL_PREFIX, false);
    /**
     * Both values are read as hours, because they are passed with TimeUnit.HOURS.
     */
    private static final int INTERVAL_IN_HOURS = 24;
    private static final int INITIAL_DELAY_IN_HOURS = 24;
    public static final NBTelemetryUnified HOST_TELEMETRY_INSTANCE = NBTelemetryUnified.getInstance();

    public HostTelemetryListener() {
    }

    /**
     * Initializes the telemetry instance and schedules the host telemetry task.
     */
    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent)
    {
        System.out.println(
                "5 HostTelemetryListener::contextInitialized() called. Time: " + LocalDateTime.now()
                        .format(DateTimeFormatter.ISO_DATE_TIME));
        // Injection has to come first, or hostTelemetryTask would still be null when it is
        // scheduled.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try {
            // If init throws, the task is never scheduled; the catch below only logs, so startup
            // goes on without telemetry.
            HOST_TELEMETRY_INSTANCE.init(900, 25 * 60);
            // The delay is counted from the end of each run, so a slow run pushes the next one
            // later instead of overlapping it.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(hostTelemetryTask,
                    INITIAL_DELAY_IN_HOURS, INTERVAL_IN_HOURS, TimeUnit.HOURS);
            LOGGER.debug("STP-HOST-DATA-TELEMETRY ::contextInitialized() exiting");
        } catch (Exception e) {
            LOGGER.error(HostTelemetryListener.class.getSimpleName()
                    + " failed to schedule HostTelemetryTask task.");
            // The exception is logged at info level, under the error line above.
            LOGGER.info(e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        // shutdownNow interrupts a run that is in progress and drops any runs still waiting.
        HOST_TELEMETRY_INSTANCE.destroy();
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
