/*
 * Runs the remapping of cloud assets to groups as a pooled task, but only when a flag says it is
 * needed. The flag starts set, so the first run always remaps, and a failed remap sets it again so
 * a later run retries.
 */
package com.cyvira.assetservice.providers.cloud.task;

import com.cyvira.assetservice.providers.cloud.service.query.CloudAssetGroupQueryHandler;
import com.cyvira.common.threadpool.INbuTask;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudAssetToGroupReMappingTask implements INbuTask {

    private static final Logger LOGGER = LogManager.getLogger(CloudAssetToGroupReMappingTask.class);

    /**
     * Shared between the task runs and callers of setRemappingNeeded, so it is atomic rather than
     * a plain boolean.
     */
    private final AtomicBoolean remappingNeeded = new AtomicBoolean(true);

    @Autowired
    private CloudAssetGroupQueryHandler cloudAssetGroupQueryHandler;

    @Override
    public void run() {
        String who = ":run -";

        // Reading and clearing the flag in one step means that, of two overlapping runs, only one
        // sees true and remaps. A request made while a remap is in progress sets the flag again,
        // which triggers another pass on the next run.
        if (remappingNeeded.getAndSet(false)) {
            try {
                LOGGER.info(who + "Mapping cloud assets to groups started");
                cloudAssetGroupQueryHandler.reMapAssetsToGroups();
                LOGGER.info(who + "Mapping cloud assets to groups completed");
            } catch (Exception e) {
                LOGGER.error(who + "Failed to map cloud assets to groups\n" + e.getMessage());
                LOGGER.error(who + ExceptionUtils.getRootCauseMessage(e));
                // The flag is restored only on failure, so the next run tries again. A successful
                // run leaves it cleared until someone asks again.
                setRemappingNeeded();
            }
        }
    }

    /**
     * Only marks the work as pending. The remap itself happens on the next run of this task.
     */
    public void setRemappingNeeded() {
        remappingNeeded.set(true);
    }
    
    @Override
    public String getLoggingName() {
        return CloudAssetToGroupReMappingTask.class.getSimpleName();
    }
}
