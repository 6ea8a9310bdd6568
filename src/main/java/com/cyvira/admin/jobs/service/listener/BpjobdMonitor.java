package com.cyvira.admin.jobs.service.listener;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/*
This class is responsible for scheduling and invoking BpjobdListener class members.
 */

@Component
public class BpjobdMonitor {

    /**
     * Starts false, so no listener runs until start() is called.
     */
    private Boolean initializeJobListener = Boolean.FALSE;

    @Autowired
    BpjobdListener listener;

    @Autowired
    JobProcessor processor;

    private final ILogger logger = LoggerFactory.getLogger(BpjobdMonitor.class);

    /**
     * Interval between listener checks, in milliseconds: 60000 ms is 60 seconds.
     */
    private long monitorInterval = 60000;

    /*
    Get the task that runs the job listener check at the monitor interval.
     */
    public ScheduledTask getScheduledTask() {
        // The same task is reused on every interval, so a listener that ended is restarted on the
        // next check while starting is enabled.
        return new ScheduledTask(runJobListenerTask(), monitorInterval);
    }


    /*
    Disables starting the job listener.
     */
    public void stop() {
        // Stops new listener runs only. A session that is already running keeps going until its
        // socket closes.
        initializeJobListener = Boolean.FALSE;
    }

    /*
    Enables starting the job listener.
     */
    public void start() {
        initializeJobListener = Boolean.TRUE;
    }

    /*
    Starts the bpjobd listener if enabled and not already running.
     */
    private Runnable runJobListenerTask() {

        return () -> {
            try {
                // check if bpjobd listener is running
                if (initializeJobListener && !listener.isRunning()) {
                    // execute() is @Async, so this call returns without waiting for the session to
                    // finish.
                    listener.execute();
                }
            } catch (Exception e) {
                // Caught here so that one failed start does not break the periodic task.
                logger.error("Exception occurred while trying to start jobListenerTask: ", e);
            }
        };
    }

}
