/*
 * Sets up the migration telemetry singleton and schedules a daily migration telemetry task when
 * the web application starts, and tears both down at shutdown. The singleton is kept in a public
 * static field so that contextDestroyed and other code reach the same instance. The task bean is
 * injected from Spring before it is handed to a single-thread pool created at class load.
 */
package com.cyvira.security.config;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.NBTelemetryUnified;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class NbcaMigrationTelemetryListener implements ServletContextListener {
    @Autowired
    private INbuTask nbcaMigrationTelemetryTask;

    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-MIGRATION-DATA-TELEMETRY";
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbcaMigrationTelemetryListener.class);
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1,
                                                                           SCHEDULED_THREADPOOL_PREFIX, false);

    /**
     * With both set to 24 and TimeUnit.HOURS, the first run comes a full day after startup, and
     * later runs a day apart.
     */
    private static final int INTERVAL_IN_HOURS = 24;
    private static final int INITIAL_DELAY_IN_HOURS = 24;

    public static NBTelemetryUnified migrationTelemetryInstance;

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        try {
            migrationTelemetryInstance = NBTelemetryUnified.getInstance();
            // init runs before scheduling, so if it throws, the task is never scheduled and the
            // error is only logged.
            migrationTelemetryInstance.init(900, 1500);
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(
                    nbcaMigrationTelemetryTask, INITIAL_DELAY_IN_HOURS, INTERVAL_IN_HOURS, TimeUnit.HOURS);
            LOGGER.debug(SCHEDULED_THREADPOOL_PREFIX + " ::contextInitialized() exiting");
        } catch (Exception e) {
            LOGGER.error(NbcaMigrationTelemetryListener.class.getSimpleName()
                    + " failed to schedule NbcaMigrationTelemetryTask task.");
            e.printStackTrace();
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        // Uses the instance stored at startup, so contextInitialized must have assigned it before
        // this runs.
        migrationTelemetryInstance.destroy();
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
