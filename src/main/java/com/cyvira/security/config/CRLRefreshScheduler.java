/*
 * Runs CRLRefreshTask on a one-thread scheduled pool for the life of the web application. The
 * first run starts at context start, each later run starts five minutes after the previous one
 * finishes, and scheduling stops when the context is destroyed. The task arrives by field
 * injection, which has to finish before scheduling.
 */
package com.cyvira.security.config;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.task.CRLRefreshTask;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Component
public class CRLRefreshScheduler implements ServletContextListener {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CRLRefreshScheduler.class);
    public static final int INTERVAL_IN_SECONDS = 5 * 60;
    private static final int INITIAL_DELAY_IN_SECONDS = 0;
    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-CRL-GENERATE";
    private NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1,
            SCHEDULED_THREADPOOL_PREFIX, false);

    @Autowired
    private CRLRefreshTask crlRefreshTask;

    public CRLRefreshScheduler() {
    }

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        System.out.println("4 CRLRefreshScheduler::contextInitialized() called. Time: "
                + (LocalDateTime.now()).format(DateTimeFormatter.ISO_DATE_TIME));
        // Injection is tried from the Spring context bound to this servlet context and then from
        // the current one; crlRefreshTask must be filled before the scheduling call below reads
        // it.
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, sce.getServletContext());
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        try {
            // An initial delay of 0 starts the first run at once; the 300-second delay is counted
            // from the end of each run, not from its start.
            this.scheduledThreadPoolExecutor.scheduleWithFixedDelay(crlRefreshTask, INITIAL_DELAY_IN_SECONDS,
                    INTERVAL_IN_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            LOGGER.error("Failed to schedule " + SCHEDULED_THREADPOOL_PREFIX);
            // A scheduling failure is rethrown here rather than only logged, so it reaches the
            // container.
            throw new RuntimeException(e);
        }

        LOGGER.debug("Scheduled " + SCHEDULED_THREADPOOL_PREFIX);
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // shutdownNow drops the pending next run and interrupts any run in progress.
        this.scheduledThreadPoolExecutor.shutdownNow();
    }
}
