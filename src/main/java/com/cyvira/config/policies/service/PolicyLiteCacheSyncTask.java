package com.cyvira.config.policies.service;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This task contains the logic for syncing the policy lite cache.
 * This task will be executed by a separate thread.
 *
 */
@Component
public class PolicyLiteCacheSyncTask implements INbuTask {

    private static final String LOGGER_NAME = PolicyLiteCacheSyncTask.class.getName();
    private static final ILogger LOGGER = LoggerFactory.getLogger(LOGGER_NAME);
    private final PolicyLiteService policyLiteService;

    /**
     * ctor.
     * @param inputPolicyLiteService the service implementation.
     */
    @Autowired
    public PolicyLiteCacheSyncTask(PolicyLiteService inputPolicyLiteService) {
        this.policyLiteService = inputPolicyLiteService;
    }

    /**
     * Codifies the logic to be executed.
     */
    @Override
    public void run() {
        LOGGER.debug("Starting policy lite cache sync task...");
        // Until the database is initialized, each run tries to prime it again. After that, runs
        // only refresh dirty policies.
        if (policyLiteService.isDbInitialized()) {
            LOGGER.debug("db initialized");
            policyLiteService.refreshDirtyPolicies();
        } else {
            LOGGER.debug("priming the policy lite cache...");
            long startTime = System.currentTimeMillis();
            try {
                // initialize the policy cache.
                long endTime = AccessControlFacade.getInstance().executeAsWebService(() -> {
                        policyLiteService.initializeDb(false);
                        return System.currentTimeMillis();
                    });

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("priming the policy cache took: " + (endTime - startTime) + " ms.");
                }
            } catch (Exception e) {
                LOGGER.warn("Error while attempting to prime the policy cache", e);
            }
        }
        LOGGER.debug("Finished policy lite cache sync task.");
    }

    /**
     * @return printable name, to be used in logs to differentiate from various task instances
     */
    @Override
    public String getLoggingName() {
        return LOGGER_NAME;
    }
}
