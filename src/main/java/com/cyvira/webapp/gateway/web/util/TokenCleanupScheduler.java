/*
 * Servlet context listener that, on startup, fills its token service from the current Spring
 * context and schedules a TokenCleanupTask on a one-thread pool held in a static field. The first
 * run comes 5 minutes after startup and each later one 240 minutes after the previous run ends. On
 * shutdown it stops the pool at once.
 */
package com.cyvira.webapp.gateway.web.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.service.ITokenService;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * ApplicationContextListener which schedules a task for cleaning up expired 
 * tokens from the database.
 */
public class TokenCleanupScheduler implements ServletContextListener{

    @Autowired
    private ITokenService tokenService;
    
    private static final String SCHEDULED_THREADPOOL_PREFIX = "STP-TOKEN-CLEANUP";
    
    /**
     * Static and created once in the static block, so every instance of this listener shares the
     * same pool.
     */
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = null;
    
    private static INbuTask tokenCleanupTask = null;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(TokenCleanupScheduler.class);
    
    static {
        // initialize ScheduledThreadPoolInstance.
        TokenCleanupScheduler.scheduledThreadPoolExecutor = 
                new NbuScheduledThreadPool(1, 
                                           SCHEDULED_THREADPOOL_PREFIX, 
                                           false);
    }
    
    
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // tokenService is set only by this call, so it must run before the task is built or the
        // task would hold null.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        try {
            tokenCleanupTask = new TokenCleanupTask(this.tokenService);
            // With a fixed delay, the 240 minutes are counted from the end of one run to the start
            // of the next, so runs never overlap.
            scheduledThreadPoolExecutor.scheduleWithFixedDelay(
                    tokenCleanupTask,
                    TokenCleanupConstants.INITIAL_DELAY_IN_MINUTES, 
                    TokenCleanupConstants.FREQUENCY_IN_MINUTES, 
                    TimeUnit.MINUTES);                    
        } catch (Exception e) {
            // A scheduling failure is only logged; startup continues with no cleanup scheduled.
            LOGGER.error(TokenCleanupScheduler.class.getSimpleName() + " - failed to schedule TokenCleanupTask", e);
        }
    }
    
    @Override
    public void contextDestroyed(ServletContextEvent sce) {
       // shutdownNow also tries to interrupt a cleanup run that is still in progress.
       scheduledThreadPoolExecutor.shutdownNow();
    }
}
