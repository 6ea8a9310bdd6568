/*
 * Schedules the injected certRenewLogTask to run ten seconds after start and then 30 seconds after
 * each run ends, on a one-thread pool held in a static field. Both contextInitialized variants go
 * through runScheduler, which skips scheduling while a stored future is still live, so repeated
 * calls do not stack duplicate schedules. The future is stored statically and exposed to other
 * code, and contextDestroyed shuts the shared pool down.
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

public class CertRenewLogListener implements ServletContextListener {

    @Autowired
    private INbuTask certRenewLogTask;

    private static final String SCHEDULED_THREADPOOL_PREFIX = CertRenewLogListener.class.getSimpleName() + " : STP-CERT-RENEW-LOG: ";
    private static final ILogger LOGGER = LoggerFactory.getLogger(CertRenewLogListener.class);
    /**
     * Null until the first successful schedule; written only through setFutureTask.
     */
    private static ScheduledFuture<?> scheduledFutureTask = null;
    private static final int INTERVAL_IN_SECONDS = 30;
    private static final int INITIAL_DELAY_IN_SECONDS = 10;

    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1,
            SCHEDULED_THREADPOOL_PREFIX, false);

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        runScheduler();
    }
    
    /**
     * No-argument entry point for code outside the servlet container; while a schedule is live,
     * extra calls return early.
     */
    public void contextInitialized() {
        runScheduler();
    }

    private synchronized void runScheduler() {
        System.out.println(" CertRenewLogListener::contextInitialized() called. Time: "
                + (LocalDateTime.now()).format(DateTimeFormatter.ISO_DATE_TIME));
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        // If scheduler is already running , then we are not going to schedule again
        if (scheduledFutureTask != null && !scheduledFutureTask.isDone()) {
            LOGGER.debug(SCHEDULED_THREADPOOL_PREFIX + "Scheduler is already running...");
            return;
        }
        try {
            ScheduledFuture<?> scheduledFuture = scheduledThreadPoolExecutor.scheduleWithFixedDelay(certRenewLogTask, INITIAL_DELAY_IN_SECONDS,
                    INTERVAL_IN_SECONDS, TimeUnit.SECONDS);
            setFutureTask(scheduledFuture);
            LOGGER.debug(SCHEDULED_THREADPOOL_PREFIX + "Scheduled " + SCHEDULED_THREADPOOL_PREFIX);
        } catch (Exception e) {
            // The failure is logged and not rethrown, so the context still starts and
            // scheduledFutureTask keeps its earlier value.
            LOGGER.error(SCHEDULED_THREADPOOL_PREFIX + " failed to schedule certRenewLogTask task. Exception: " + e);
        }
    }
    
    public static synchronized void setFutureTask(ScheduledFuture<?> scheduledFuture) {
        scheduledFutureTask = scheduledFuture;
    }
    
    public static ScheduledFuture<?> getScheduledFutureTask() {
        return scheduledFutureTask;
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        LOGGER.debug("Shutting down the scheduler " + SCHEDULED_THREADPOOL_PREFIX);
        // The pool is static, so this stops scheduling for every instance of the class.
        scheduledThreadPoolExecutor.shutdownNow();
    }

}
