/*
 * Servlet context listener that starts a periodic job-polling task when the web app starts,
 * provided a feature toggle is on, and stops the pool when the app shuts down. The single-thread
 * pool is built once in a static initializer and is shared by every instance of the listener. As a
 * result, contextDestroyed shuts down that shared pool whether or not anything was scheduled.
 */
package com.cyvira.manage.alert.publisher;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class JobTaskScheduler implements ServletContextListener {

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobTaskScheduler.class);

    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP_JOB_UPDATES";
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = null;
    private static final int THREAD_COUNT = 1;

    static {
        scheduledThreadPoolExecutor = new NbuScheduledThreadPool(THREAD_COUNT, SCHEDULED_THREADPOOL_PREFIX, false);
    }

    @Autowired
    private FeatureToggle featureToggle;

    public void contextInitialized(ServletContextEvent sce) {
        System.out.println("6 JobTaskScheduler::contextInitialized() called. Time: " +  LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
        try {
            // The servlet container creates this listener, not Spring, so the @Autowired toggle is
            // filled in only by this call. Without it, featureToggle stays null, and the check
            // below throws into the catch, which only logs.
            SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

            // When the toggle is off, nothing is scheduled, so no job polling happens in this
            // web-app lifetime.
            if (!featureToggle.isFeatureEnabled(1)) {
                LOGGER.error("Manage via exception feature is disabled, job scheduler will not start.");
                LOGGER.error("Additional info: Add 172=1 in web.conf and restart web services to enable this feature.");
                return;
            }

            LOGGER.debug("Scheduling...");
            final INbuTask jobUpdatesTask = new JobUpdateTask();
            // The first run comes after 60 seconds, then there is a 180-second delay between runs.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(jobUpdatesTask, 60, 180, TimeUnit.SECONDS);

        } catch (Exception e) {
            LOGGER.error(JobTaskScheduler.class.getSimpleName() + " - failed to schedule JobTaskScheduler ", e);
        }
    }

    public void contextDestroyed(ServletContextEvent sce) {
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
