/*
 * Servlet context listener that schedules a user certificate telemetry task when the web
 * application starts. When it stops, the listener destroys the shared telemetry instance and then
 * stops the scheduling pool. The pool and the telemetry instance are static, so every instance of
 * this listener shares them. The task runs on the pool's single thread.
 */
package com.cyvira.webapp.gateway.config;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.telemetry.NBTelemetryUnified;
import com.cyvira.webapp.gateway.web.util.UserCertificateTelemetryTask;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class UserCertificateTelemetryListener implements ServletContextListener {
    @Autowired
    private UserCertificateTelemetryTask userTelemetryTask;

    private final static String SCHEDULED_THREADPOOL_PREFIX = "STP-USER-LOGIN-TELEMETRY";

    private static final ILogger LOGGER = LoggerFactory.getLogger(UserCertificateTelemetryListener.class);

    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1,
            SCHEDULED_THREADPOOL_PREFIX, false);

    /**
     * Both values are passed to the scheduler as TimeUnit.DAYS.
     */
    private static final int INTERVAL_IN_DAYS = 7;
    private static final int INITIAL_DELAY_IN_DAYS = 7;

    public static final NBTelemetryUnified USER_TELEMETRY_INSTANCE = NBTelemetryUnified.getInstance();

    public UserCertificateTelemetryListener() {
    }

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        // Fills the @Autowired fields of this listener from the current web application context.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try {
            /**
             * Schedule UserTelemetryTask task to run at a fixed interval.
             */
            userTelemetryTask = new UserCertificateTelemetryTask();

            // The first run comes 7 days after startup, and each later run starts 7 days after the
            // previous one finishes, so runs never overlap.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(userTelemetryTask, INITIAL_DELAY_IN_DAYS,
                    INTERVAL_IN_DAYS, TimeUnit.DAYS);
            LOGGER.debug(SCHEDULED_THREADPOOL_PREFIX + " ::contextInitialized() exiting");

        } catch (Exception e) {
            // The failure is only logged, so a scheduling error does not stop the web application
            // from starting.
            LOGGER.error(UserCertificateTelemetryListener.class.getSimpleName()
                    + " failed to schedule UserTelemetryTask task.", e);
        }

    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        /**
         * Destroy the telemetry instance.
         */
        USER_TELEMETRY_INSTANCE.destroy();
        /**
         * Shutdown all running threads, jobs which are scheduled for execution.
         */
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
