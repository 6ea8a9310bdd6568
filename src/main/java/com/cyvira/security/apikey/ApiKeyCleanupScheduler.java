package com.cyvira.security.apikey;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Servlet listener that schedules the cached API key cleanup once the web context starts and stops
 * the pool when the context is destroyed.
 */
public class ApiKeyCleanupScheduler implements ServletContextListener {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ApiKeyCleanupScheduler.class);

    ///
    /// NbuScheduledThreadPool singleton instance with only a single thread.
    ///
    private static NbuScheduledThreadPool thrExecutor = null;

    protected static final String APIKEYCLEANUP_THREADPOOL_PREFIX = "STP-APIKEY-CLEANUP"; // ScheduledThreadPool prefix name.

    //
    // Constant time delays for the ScheduledThreadPool task execution.
    //
    protected static final long SCHEDULE_INITIAL_DELAY = 60;
    /**
     * With the initial delay of 60, the first cleanup runs an hour after startup and each later
     * run starts an hour after the previous one finishes.
     */
    protected static final long SCHEDULE_SUBSEQUENT_DELAY = 60; //in Minutes
    protected static final TimeUnit SCHEDULE_DELAY_UNITS = TimeUnit.MINUTES;

    //
    // Create NbuScheduledThreadPool object with one thread.
    //
    static {
        // The pool is static and built at class load, so all instances share one single-thread
        // pool and cleanup runs never overlap.
        thrExecutor = new NbuScheduledThreadPool(1, APIKEYCLEANUP_THREADPOOL_PREFIX,false);
    }

    @Autowired
    protected ApiKeyCleanupTask apkCleanupTask;

    ///
    /// Method invoked at the time of servlet initialization.
    ///
    @Override
    public void contextInitialized(ServletContextEvent event) {
        // The listener is created by the servlet container, not Spring, so the task field stays
        // null until this call injects it.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this); // enable autowiring.

        try {
            //
            // Schedule the task.
            //
            thrExecutor.scheduleWithFixedDelay(apkCleanupTask, SCHEDULE_INITIAL_DELAY, SCHEDULE_SUBSEQUENT_DELAY, SCHEDULE_DELAY_UNITS);
        } catch (Exception e) {
            // A scheduling failure is only logged; startup goes on without periodic cleanup.
            LOGGER.error(ApiKeyCleanupScheduler.class.getSimpleName() + " - failed to schedule APIKeyCleanupTask", e);
        }

        return;
    }

    ///
    /// Method invoked at the time of servlet destroy or de-initialization.
    ///
    @Override
    public void contextDestroyed(ServletContextEvent event) {
        //
        // Shutdown the thread-pool.
        //
        thrExecutor.shutdownNow();
        return;
    }
}
