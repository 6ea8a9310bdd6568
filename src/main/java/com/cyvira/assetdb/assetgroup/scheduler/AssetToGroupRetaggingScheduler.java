/*
 * Runs the injected retagging task on one background thread, first 5 minutes after the web
 * application starts and then 30 minutes after each run finishes. The servlet container calls
 * contextInitialized at startup, which pulls Spring beans into this listener and then schedules
 * the task. It calls contextDestroyed at shutdown, which stops the pool held in the static field.
 */
package com.cyvira.assetdb.assetgroup.scheduler;

import com.cyvira.assetdb.assetgroup.task.AssetToGroupRetaggingTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class AssetToGroupRetaggingScheduler implements ServletContextListener {

    private static final String THREAD_POOL_NAME = "AssetsAndGroup-Retagging-Scheduler";
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetToGroupRetaggingScheduler.class);
    private static NbuScheduledThreadPool scheduledThreadPoolExecutor = null;
    public static final int SCHEDULER_INITIAL_DELAY_MINUTES = 5;    // 5 mins
    public static final int SCHEDULER_DELAY_MINUTES = 30;                // 30 mins

    @Autowired
    private AssetToGroupRetaggingTask retaggingTask;

    static {
        // The pool is built once when the class loads, with a single thread, and is held
        // statically so every instance of this listener uses it.
        scheduledThreadPoolExecutor = new NbuScheduledThreadPool(1, THREAD_POOL_NAME, false);
    }

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // The container, not Spring, creates this listener, so retaggingTask stays null until this
        // injection runs; it has to happen before the task is scheduled.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        LOGGER.info("Scheduling AssetsToGroups retagging task");
        // With a fixed delay, the next run starts 30 minutes after the previous one ends, so runs
        // on the single thread never overlap.
        scheduledThreadPoolExecutor.scheduleWithFixedDelay(retaggingTask, SCHEDULER_INITIAL_DELAY_MINUTES, SCHEDULER_DELAY_MINUTES, TimeUnit.MINUTES);
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        LOGGER.info("Cleaning up " + THREAD_POOL_NAME + " thread");
        scheduledThreadPoolExecutor.shutdownNow();
    }

}
