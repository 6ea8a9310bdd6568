/*
 * Servlet context listener that, when the web application starts, injects its Spring beans into
 * itself. It then schedules the access host update task on the shared scheduled pool. The first
 * run is after 60 seconds, and each later run starts 60 seconds after the previous one finishes.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class AccessHostUpdateScheduler implements ServletContextListener {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessHostUpdateScheduler.class);
    private static final int INTERVAL_IN_SECONDS = 60;
    private static final int INITIAL_DELAY_IN_SECONDS = 60;

    @Autowired
    private AccessHostUpdateTask accessHostUpdateTask;
    @Autowired
    private NbuScheduledThreadPool scheduledThreadPoolExecutor;

    @Override
    public void contextInitialized(final ServletContextEvent sce) {
        // The servlet container creates this listener, not Spring, so its @Autowired fields stay
        // null until this call fills them; it must run before scheduling.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try {
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(accessHostUpdateTask, INITIAL_DELAY_IN_SECONDS,
                    INTERVAL_IN_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A scheduling failure is logged and swallowed so application startup continues.
            LOGGER.error("Failed to schedule STP-ACCESSCONTROL-ACCESSHOSTUPDATE");
        }
        LOGGER.debug("Scheduled STP-ACCESSCONTROL-ACCESSHOSTUPDATE");
    }

    @Override
    public void contextDestroyed(final ServletContextEvent sce) {
        // no-op
    }
}
