/*
 * Runs an AHV asset-to-group retagging pass only when a pending flag is set. The flag is cleared
 * before the work starts, so a repeated or overlapping run skips the pass. If the pass throws, the
 * flag is set again so that the next run retries. Other code can call setRemappingNeeded to ask
 * for another pass.
 */
package com.cyvira.assetservice.providers.nutanixahv.task;

import com.cyvira.assetservice.providers.nutanixahv.query.executor.AhvGroupRetaggingTaskExecutor;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runnable Task to Remap the Assets to groups
 */
@Component
public class AhvAssetToGroupRetaggingTask implements INbuTask {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AhvAssetToGroupRetaggingTask.class);
    /**
     * Starts true, so the first run after construction always attempts the retagging.
     */
    private final AtomicBoolean ahvRetaggingNeeded = new AtomicBoolean(true);

    @Autowired
    AhvGroupRetaggingTaskExecutor taskExecutor;

    @Override
    public void run() {
        LOGGER.info("Starting the Assets to Group Re-tagging task for AHV");
        // getAndSet(false) reads and clears the flag in one atomic step, so only one concurrent
        // run enters the body for each request.
        if (ahvRetaggingNeeded.getAndSet(false)) {
            try {
                taskExecutor.reTagAssetsToGroups();
                LOGGER.debug("Remapping of assets to groups completed.");
            } catch (Exception e) {
                LOGGER.error("Failed to map assets to groups" + e.getMessage());
                setRemappingNeeded();
            }
        }

    }

    @Override
    public String getLoggingName() {
        return AhvAssetToGroupRetaggingTask.class.getSimpleName();
    }

    public void setRemappingNeeded() {
        ahvRetaggingNeeded.set(true);
    }

}
