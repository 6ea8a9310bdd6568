package com.cyvira.assetservice.providers.rhv.task;

import com.cyvira.assetservice.providers.rhv.query.executor.RhvGroupRetaggingTaskExecutor;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RhvAssetToGroupRetaggingTask implements INbuTask {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetToGroupRetaggingTask.class);
    /**
     * When this is set to true, the next run re-tags assets to groups.
     * A run resets it to false before re-tagging and sets it back to true if re-tagging fails.
     */
    private final AtomicBoolean rhvRetaggingNeeded = new AtomicBoolean(true);
    @Autowired
    RhvGroupRetaggingTaskExecutor taskExecutor;

    /**
     * Re-tags all RHV assets to their groups when re-tagging has been requested.
     */
    @Override
    public void run() {
        LOGGER.info("Starting the Assets to Group Re-tagging task for RHV");
        // getAndSet clears the flag and reads it in one atomic step, so two overlapping runs
        // cannot both re-tag for the same request, and a request made during a run is kept for the
        // next one.
        if (rhvRetaggingNeeded.getAndSet(false)) {
            try {
                taskExecutor.reTagAssetsToGroups();
                LOGGER.debug("Remapping of RHV assets to groups completed.");
            } catch (Exception e) {
                LOGGER.error("Failed to map assets to groups\n" + e.getMessage());
                // A failed run asks again, so the next scheduled run retries the whole re-tagging.
                setRemappingNeeded();
            }
        }
    }

    @Override
    public String getLoggingName() {
        return RhvAssetToGroupRetaggingTask.class.getSimpleName();
    }

    public void setRemappingNeeded() {
        rhvRetaggingNeeded.set(true);
    }
}
