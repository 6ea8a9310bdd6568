/*
 * Runs startup work for the RHV provider once Spring reports its context refreshed. It registers
 * the RHV access-control service and then queues two injected jobs on a static two-thread
 * scheduled pool: a single asset migration and a recurring asset-to-group retagging. The pool is
 * created when the class loads and is stopped with shutdownNow when the bean is destroyed.
 */
package com.cyvira.assetservice.providers.rhv.config;

import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessControlService;
import com.cyvira.assetservice.providers.rhv.migrate.RhvAssetMigrationTask;
import com.cyvira.assetservice.providers.rhv.task.RhvAssetToGroupRetaggingTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * Responsible for initializing and running initial application tasks.
 */
@Component
public class RhvApplicationInitializer implements ApplicationListener<ContextRefreshedEvent> {

    @Autowired
    private AccessControl accessControl;

    @Autowired
    RhvAccessControlService accessControlService;

    @Autowired
    private RhvAssetMigrationTask rhvMigrationTask;

    /**
     * Logger object.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvApplicationInitializer.class);

    private static final String THREAD_POOL_NAME_PREFIX = "RHV-ASSET-GROUP";

    /**
     * Static, so it is shared by every instance of this class; the static block below fills it
     * once with a two-thread pool.
     */
    private static NbuScheduledThreadPool threadExecutor = null;

    public static final int SCHEDULER_INITIAL_DELAY_MINUTES = 5;

    public static final int SCHEDULER_DELAY_MINUTES = 30;

    static {
        threadExecutor = new NbuScheduledThreadPool(2, THREAD_POOL_NAME_PREFIX, false);
    }

    @Autowired
    private RhvAssetToGroupRetaggingTask rhvGroupRetaggingTask;

    /**
     * Order matters here: registration runs first and is not guarded, so an exception from it
     * leaves both jobs unscheduled, while each scheduling step catches and logs its own failure.
     */
    @Override
    public void onApplicationEvent(final ContextRefreshedEvent event) {
        // initialize rbac
        initializeRBAC();

        //rhv asset migration
        rhvAssetMigrationTask();

        //retag rhv assets with group id
        rhvAssetToGroupRetaggingTask();
    }

    private void rhvAssetMigrationTask() {
        try {
            // One-shot run: the value 30 is passed with TimeUnit.SECONDS, so migration starts
            // about 30 seconds after the refresh event.
            threadExecutor.schedule(rhvMigrationTask, SCHEDULER_DELAY_MINUTES, TimeUnit.SECONDS);
            LOGGER.debug("Scheduled " + THREAD_POOL_NAME_PREFIX + " for asset migration");
        } catch (Exception e) {
            LOGGER.error("Failed to schedule " + THREAD_POOL_NAME_PREFIX + " for asset migration: " + e.getMessage(), e);
        }
    }

    private void rhvAssetToGroupRetaggingTask() {
        try {
            // Recurs with a fixed delay: the first run comes 5 minutes after scheduling, then 30
            // minutes pass between the end of one run and the start of the next.
            threadExecutor.scheduleWithFixedDelay(rhvGroupRetaggingTask, SCHEDULER_INITIAL_DELAY_MINUTES
                    , SCHEDULER_DELAY_MINUTES, TimeUnit.MINUTES);
            LOGGER.debug("Scheduled " + THREAD_POOL_NAME_PREFIX + " for asset retagging");
        } catch (Exception e) {
            LOGGER.error("Failed to schedule " + THREAD_POOL_NAME_PREFIX + " for retagging: " + e.getMessage(), e);
        }
    }

    private void initializeRBAC() {
        accessControl.registerService(accessControlService);
        LOGGER.info("RHV plugin registered with Access Control");
    }

    @PreDestroy
    public void shutdown() {
        if (threadExecutor != null) {
            threadExecutor.shutdownNow();
        }
    }
}
