package com.cyvira.admin.jobs.service.listener.cache.monitor;

import com.cyvira.admin.jobs.service.listener.JobProcessor;
import com.cyvira.admin.jobs.service.listener.ScheduledTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JobCacheMonitorTask {

    @Autowired
    JobProcessor processor;

    private final ILogger logger = LoggerFactory.getLogger(JobCacheMonitorTask.class);

    /**
     * Milliseconds: 60 * 1000 * 60 = 3600000, one hour.
     */
    private static final int INTERVAL = 60 * 1000 * 60; // 60 minutes

    /**
     * Gets a scheduled task that monitors the size of the jobs cache.
     * @return the scheduled monitoring task
     */
    public ScheduledTask getScheduledTask() {
        // Each run delegates to the processor, which decides which cache is monitored.
        return new ScheduledTask(monitor(), (long) INTERVAL);
    }

    private Runnable monitor() {
        return () -> {
            processor.monitor();
        };
    }
}
