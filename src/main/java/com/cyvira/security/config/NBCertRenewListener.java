/*
 * Schedules a recurring certificate renewal task when the web application starts, and stops it at
 * shutdown. A single-thread pool is built once when the class loads. The task bean is pulled from
 * the Spring context at startup and handed to that pool, and contextDestroyed stops the same pool.
 */
package com.cyvira.security.config;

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

public class NBCertRenewListener implements ServletContextListener {
    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-CERT-RENEW";
    /**
     * Static, so contextDestroyed stops the same pool that contextInitialized scheduled on,
     * whichever listener instance receives the events.
     */
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = null;

    private static final ILogger LOGGER = LoggerFactory.getLogger(NBCertRenewListener.class);

    static {
        // create scheduled thread pool executor
        scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1, SCHEDULED_THREADPOOL_PREFIX, false);
    }

    @Autowired
    private INbuTask certRenewTask;

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        String startTime = LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME);
        System.out.println("2 NBCertRenewListener::contextInitialized() called. Time: " + startTime);
        // Fills certRenewTask from the current Spring web context; it must run before scheduling,
        // or the pool would be handed a null task.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        try {
            // first run after 8 hours, then once a day
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(certRenewTask, 480, 1440, TimeUnit.MINUTES);
            LOGGER.debug("Scheduled " + SCHEDULED_THREADPOOL_PREFIX);
        } catch (Exception e) {
            LOGGER.error("Failed to schedule " + SCHEDULED_THREADPOOL_PREFIX + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        scheduledThreadPoolExecutor.shutdownNow();
    }
}
