/*
 * Runs as a pool task that asks the asset group service to re-tag assets to their groups. It logs
 * when it starts. Any runtime failure from the service is logged rather than thrown out of run.
 */
package com.cyvira.assetdb.assetgroup.task;

import com.cyvira.assetdbclient.assetgroup.service.AssetGroupService;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Component
public class AssetToGroupRetaggingTask implements INbuTask {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetToGroupRetaggingTask.class);

    @Autowired
    private AssetGroupService assetGroupServiceImpl;

    public String getLoggingName() {
        return AssetToGroupRetaggingTask.class.getSimpleName();
    }

    public void run() {
        // Fills the autowired service from the current web application context, so the field is
        // set even when the task object was not created by Spring. This must happen before the
        // service call below.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        LOGGER.info("Starting the Assets to Group Re-tagging task");
        try {
            assetGroupServiceImpl.reTagAssetsToGroups();
        } catch (RuntimeException e) {
            LOGGER.error("Could not update asset groups.", e);
        }
    }
}
