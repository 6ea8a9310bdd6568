/*
 * Runs when the web application starts. It first fills this listener's Spring fields, then checks
 * three conditions in order: feature toggle 1 is enabled, the advanced_setmqenv file exists under
 * the directory named by the VAR_GLOBAL system property, and the disable property is not true.
 * Only then does it schedule one CloseExpiredMQConn task with a fixed delay on a one-thread pool.
 * The pool and task are static, so every instance of the listener shares them. Delay, interval and
 * the disable flag are read through MQClientConfigProperties, which reloads that same file on each
 * lookup.
 */
package com.cyvira.config.messagequeue.util;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Servlet context listener that schedules the periodic cleanup of expired MQ connections
 * and shuts the scheduler down when the context is destroyed.
 */
public class CloseExpiredMQConnScheduler implements ServletContextListener {

    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-MQ-CONNECTION-CLEANUP";

    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = null;

    private static INbuTask closeExpiredMQConn = null;

    private static final ILogger LOGGER;

    @Autowired
    private MQResourceManager mqResourceManager;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private MQClientConfigProperties mqClientConfig;

    private static final String INITIAL_DELAY_PROPERTY_KEY = "MQSCHEDULER_INITIALDELAY_MINUTES";
    private static final String INTERVAL_PROPERTY_KEY = "MQSCHEDULER_INTERVAL_MINUTES";
    private static final String DISABLE_SCHEDULER_PROPERTY_KEY = "MQSCHEDULER_DISABLE";

    private static final int DEFAULT_INTERVAL_IN_MINUTES = 60;
    private static final int DEFAULT_INITIAL_DELAY_IN_MINUTES = 5;
    private static final String DEFAULT_DISABLE_SCHEDULER = "false";

    static {
        LOGGER = LoggerFactory.getLogger(CloseExpiredMQConnScheduler.class);
        scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1, SCHEDULED_THREADPOOL_PREFIX,
                false);
    }

    @Override
    public void contextInitialized(final ServletContextEvent sce) {
        LOGGER.info("Entering scheduling " + SCHEDULED_THREADPOOL_PREFIX);
        // The servlet container creates listener instances, not Spring, so the @Autowired fields
        // stay null until this call fills them from the current web application context; it must
        // run before featureToggle is used.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        try {
            // feature 1 is FTO_DNAT_SUPPORT
            if (!featureToggle.isFeatureEnabled(1)) {
                LOGGER.info("Feature FTO_DNAT_SUPPORT is disabled. CloseExpiredMQConnScheduler will not start.");
                return;
            }

            // This is the same path that MQClientConfigProperties loads, so when the file is
            // missing, scheduling stops here instead of running with every property at its
            // default.
            String configFilePath = System.getProperty("VAR_GLOBAL") + File.separator + "mqbroker" + File.separator +
                "advanced_setmqenv";
            File configFile = new File(configFilePath);

            if (!configFile.exists()) {
                LOGGER.info("MQ Broker is not configured. CloseExpiredMQConnScheduler will not start.");
                return;
            }

            // The comparison ignores case, so TRUE also disables; any other value, or no value,
            // lets scheduling go on.
            if (getDisableScheduler().equalsIgnoreCase("true")) {
                LOGGER.info("CloseExpiredMQConnScheduler is disabled by setting property in file advanced_setmqenv.");
                return;
            }

            closeExpiredMQConn = new CloseExpiredMQConn(mqResourceManager);
            // Both numbers are passed as minutes. With the defaults, the first run comes 5 minutes
            // after startup and each later run 60 minutes after the previous one ends, so runs on
            // the single thread never overlap.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(
                closeExpiredMQConn, getInitialDelayInSeconds(), getIntervalInMinutes(),
                TimeUnit.MINUTES);
        } catch (Exception e) {
            // Any exception, such as a NumberFormatException from a non-integer delay value, is
            // only logged and not rethrown, so application startup continues.
            LOGGER.error(CloseExpiredMQConnScheduler.class.getSimpleName() + " - failed to schedule "
                + CloseExpiredMQConnScheduler.class.getSimpleName() + ".", e);
        }
        LOGGER.info("Scheduled " + SCHEDULED_THREADPOOL_PREFIX);
    }

    /**
     * Returns the configured value or 5; the caller treats it as minutes.
     */
    private int getInitialDelayInSeconds() {
        Optional<Integer> configInitialDelay = mqClientConfig.getIntegerProperty(INITIAL_DELAY_PROPERTY_KEY);
        return configInitialDelay.orElse(DEFAULT_INITIAL_DELAY_IN_MINUTES);
    }

    private int getIntervalInMinutes() {
        Optional<Integer> configInterval = mqClientConfig.getIntegerProperty(INTERVAL_PROPERTY_KEY);
        return configInterval.orElse(DEFAULT_INTERVAL_IN_MINUTES);
    }

    private String getDisableScheduler() {
        Optional<String> configInterval = mqClientConfig.getProperty(DISABLE_SCHEDULER_PROPERTY_KEY);
        return configInterval.orElse(DEFAULT_DISABLE_SCHEDULER);
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // Stops the shared static pool whether or not a task was ever scheduled.
        scheduledThreadPoolExecutor.shutdownNow();
    }

}
