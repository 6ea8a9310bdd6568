/*
 * Schedules the resiliency telemetry task on a single-thread pool when the servlet context starts,
 * and stops that pool when the context is destroyed. The container, not Spring, creates this
 * listener, so contextInitialized first asks Spring to inject the task and feature-toggle fields.
 * Only after that can the toggle be read and the task scheduled.
 */
package com.cyvira.resiliencyservice.config;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.task.ResiliencyTelemetryTask;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Function:        Initialize a thread pool ,schedule the Resiliency Telemetry task and
 *                  execute it in the background and de-initialize on servlet shut-down.
 *
 */

public class ResiliencyTelemetryScheduler implements ServletContextListener {

    private static final String THREAD_POOL_NAME = "ResiliencyTelemetry";
    private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyTelemetryScheduler.class);

    /**
     * One static pool per class loader, shared by every instance of this listener and ended by
     * contextDestroyed.
     */
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1, THREAD_POOL_NAME, false);
    private static final int TELEMETRY_INITIAL_DELAY_HOURS = 24;
    /**
     * The first run starts 24 hours after startup. Each later run starts 24 hours after the
     * previous one finishes, because the delay is fixed rather than the rate.
     */
    private static final int TELEMETRY_INTERVAL_HOURS = 24;

    @Autowired
    private ResiliencyTelemetryTask resiliencyTelemetryTask;

	@Autowired
    private FeatureToggle featureToggle;
    
    /**
     ** intialize scheduler on servlet boot/reboot
     **/
    public void contextInitialized(ServletContextEvent sce) {
        // Auto-wiring request params not instantiated during component initialization by spring
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        
		// Both fields are set only by the injection call just above, so that call must stay before
		// this line.
		if (featureToggle.isFeatureEnabled(1)) {
            // Scheduled only when this toggle is enabled; otherwise the pool stays idle until
            // shutdown.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(resiliencyTelemetryTask, TELEMETRY_INITIAL_DELAY_HOURS, TELEMETRY_INTERVAL_HOURS, TimeUnit.HOURS);
		}

        LOGGER.debug("[ResiliencyTelemetryScheduler] contextInitialized");
    }
    
    /**
     ** destroy scheduler on servlet shutdown
     **/
    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // Called whether or not the task was scheduled at startup.
        scheduledThreadPoolExecutor.shutdownNow();
        LOGGER.debug("[ResiliencyTelemetryScheduler] contextDestroyed");
    }
}
