/*
 * On servlet context start, initializes the shared telemetry instance and schedules an
 * InstantAccessTelemetryTask on a one-thread pool. The task first runs 24 hours after startup and
 * then 24 hours after each run ends. On context shutdown, the telemetry instance is destroyed and
 * the pool is stopped. The telemetry instance is public and static so the task can report its
 * gauges through it.
 */
package com.cyvira.recovery.instantaccess.tasks;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.NBTelemetryUnified;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Scheduler that triggers instant access telemetry data collection.
 */
@Component
public class InstantAccessTelemetryListener implements ServletContextListener {
    private static final String SCHEDULED_THREADPOOL_PREFIX = "INSTANT-ACCESS-DATA-TELEMETRY";
    private static final ILogger LOGGER = LoggerFactory.getLogger(InstantAccessTelemetryListener.class);
    /**
     * Static and single-threaded, so scheduled runs never overlap, and all listener instances
     * share this one pool.
     */
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1,
            SCHEDULED_THREADPOOL_PREFIX, false);
    private static final int INTERVAL_IN_HOURS = 24;
    private static final int INITIAL_DELAY_IN_HOURS = 24;
    /**
     * The task reaches this instance through the class, so it must be initialized before the
     * task's first run.
     */
    public static final NBTelemetryUnified INSTANT_ACCESS_TELEMETRY_INSTANCE = NBTelemetryUnified.getInstance();

    /**
     * Schedules the instant access telemetry task with a 24-hour interval.
     */
    public void contextInitialized(ServletContextEvent servletContextEvent) {

        LOGGER.info("InstantAccessMssqlTelemetryListener - contextInitialized");

        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try {
            // Initialized before scheduling, so the first run, 24 hours later, finds it ready.
            InstantAccessTelemetryListener.INSTANT_ACCESS_TELEMETRY_INSTANCE.init(900, 1500);
            InstantAccessTelemetryTask instantAccessTelemetryTask = new InstantAccessTelemetryTask();
            // With a fixed delay, the 24 hours count from the end of each run, so a slow run
            // pushes later runs back; nothing runs at startup.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(instantAccessTelemetryTask, INITIAL_DELAY_IN_HOURS,
                    INTERVAL_IN_HOURS, TimeUnit.HOURS);
            LOGGER.debug("INSTANT-ACCESS-DATA-TELEMETRY ::contextInitialized() exiting");

        } catch (Exception e) {
            LOGGER.error(InstantAccessTelemetryListener.class.getSimpleName()
                    + " failed to schedule InstantAccessTelemetryTask task.");
            LOGGER.info(e);
        }
    }

    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        // The telemetry instance is destroyed first, then the pool that would call it is shut
        // down.
        INSTANT_ACCESS_TELEMETRY_INSTANCE.destroy();
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
