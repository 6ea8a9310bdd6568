package com.cyvira.accesscontrol.kernel.telemetry;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Schedules the accesscontrol telemetry task.
 */

public class AccessControlTelemetryScheduler implements ServletContextListener {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlTelemetryScheduler.class);

    /**
     * delay between after deployment and calling telemetry collection in seconds
     */
    private static final String INITIAL_DELAY_PROPERTY_KEY = "accesscontrol.telemetry.initialdelay.seconds";

    /**
     * interval between two successive telemetry calls in second
     */
    private static final String INTERVAL_PROPERTY_KEY = "accesscontrol.telemetry.interval.seconds";

    /**
     * default interval in seconds
     */
    private static final int INTERVAL_IN_SECONDS = 10080;

    /**
     * default initial delay = 10 minutes
     */
    private static final int INITIAL_DELAY_IN_SECONDS = 60 * 10;

    /**
     * thread pool prefix name for easy identification
     */
    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-ACCESSCONTROL-TELEMETRY";

    @Autowired
    private AccessControlTaskSchedulerProperties schedulerProperties;

    @Autowired
    private AccessControlTelemetryTask accessControlTelemetryTask;

    @Autowired
    private FeatureToggle featureToggle;

    /**
     * The executor is built when the listener is constructed, so its single worker is set up
     * before the feature toggle is checked.
     */
    private NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1, SCHEDULED_THREADPOOL_PREFIX, false);

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // A servlet listener is created by the container, not by Spring, so the autowired fields
        // stay null until this call injects them from the web application context.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        // Feature 1 gates the whole scheduler; when it is off nothing is scheduled, and the
        // executor is still shut down on context destroy.
        if (!featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("accesscontrol feature is disabled, accesscontrol telemetry scheduler will not start.");
            return;
        }

        try {
            // With a fixed delay, the next run starts only after the previous run ends plus the
            // interval, so slow runs never overlap. The single thread in the pool also keeps runs
            // serial.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(accessControlTelemetryTask, getInitialDelayInSeconds(), getIntervalInSeconds(),
                    TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any failure here, including a malformed delay or interval value, only logs. The
            // debug message below is still written even when scheduling failed.
            LOGGER.error("Failed to schedule " + SCHEDULED_THREADPOOL_PREFIX);
        }
        LOGGER.debug("Scheduled " + SCHEDULED_THREADPOOL_PREFIX);
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // shutdownNow interrupts a run that is in progress and drops any run that has not started
        // yet.
        scheduledThreadPoolExecutor.shutdownNow();
    }

    /**
     * Gets the initial delay in seconds to start the telemetry data collection after deployment of accesscontrol service
     *
     * @return accesscontrol telemetry initial delay configured in seconds.
     */
    private int getInitialDelayInSeconds() {
        Optional<Integer> configInitialDelay = schedulerProperties.getIntegerProperty(INITIAL_DELAY_PROPERTY_KEY);
        return configInitialDelay.orElse(INITIAL_DELAY_IN_SECONDS);
    }

    /**
     * Gets the interval to collect the telemetry data from accesscontrol server
     *
     * @return accesscontrol telemetry collection interval in seconds.
     */
    private int getIntervalInSeconds() {
        Optional<Integer> configInterval = schedulerProperties.getIntegerProperty(INTERVAL_PROPERTY_KEY);
        return configInterval.orElse(INTERVAL_IN_SECONDS);
    }

}
