/*
 * Pool task that asks NbuJobsManager to clean up its jobs each time it runs.
 */
package com.cyvira.recovery.instantaccess.tasks;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.instantaccess.nbujobs.dao.NbuJobsManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NbuJobsCleanupTask implements INbuTask
{
    @Autowired
    private NbuJobsManager nbuJobsManager;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbuJobsCleanupTask.class);

    @Override
    public String getLoggingName()
    {
        return NbuJobsCleanupTask.class.getSimpleName();
    }

    @Override
    public void run()
    {
        try {
            nbuJobsManager.cleanup();
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
        }
    }
}
