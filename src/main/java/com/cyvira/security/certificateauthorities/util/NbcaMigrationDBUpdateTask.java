/*
 * Updates the migration database as a scheduled task and cancels its own schedule after the first
 * run in which every step succeeds. The first run also fills SHA-256 fingerprints for records that
 * lack them. A static flag keeps that fill from repeating once it has succeeded. Any exception is
 * logged and leaves the schedule active.
 */
package com.cyvira.security.certificateauthorities.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificateauthorities.service.NbcaDBUpdate;
import com.cyvira.security.config.NbcaMigrationDBUpdateListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("nbcaMigrationDBUpdateTask")
public class NbcaMigrationDBUpdateTask implements INbuTask {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NbcaMigrationDBUpdateTask.class);
    private static final String LOG_PREFIX = NbcaMigrationDBUpdateTask.class.getName() + " ";
    /**
     * Static, so it is shared by all instances; it is cleared only after saveFingerprintSHA256
     * returns without throwing.
     */
    private static boolean fillFingerprintSHA256NullRecords = true;

    @Autowired
    private NbcaDBUpdate nbcaDBUpdate;

    public NbcaMigrationDBUpdateTask() {}

    @Override
    public void run() {
        LOGGER.debug(LOG_PREFIX + "Syncing up Nbca Migration DB.");

        try {
            if (fillFingerprintSHA256NullRecords) {
                nbcaDBUpdate.saveFingerprintSHA256();
                // Cleared before updateMigrationDB runs, so if that update throws, later runs skip
                // the fingerprint step and retry only the update.
                fillFingerprintSHA256NullRecords = false;
            }
            nbcaDBUpdate.updateMigrationDB();
            LOGGER.debug(LOG_PREFIX + "Successfully completed task NbcaMigrationDBUpdateTask.");
            // Reached only when both database steps finish without an exception.
            cancelSchedulerTask();
        }
        catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occurred during Migration DB updation. Exception: " + e);
            LOGGER.info(e);
        }

    }

    /**
     * Cancels the running scheduler task
     */
    private void cancelSchedulerTask() {
        // Cancels the future held by NbcaMigrationDBUpdateListener with interruption allowed, then
        // reads isDone to log the outcome.
        NbcaMigrationDBUpdateListener.getScheduledFutureTask().cancel(true);
        if (NbcaMigrationDBUpdateListener.getScheduledFutureTask().isDone())
            LOGGER.debug(LOG_PREFIX + "successfully cancelled the scheduler.");
        else
            LOGGER.debug(LOG_PREFIX + "unable to cancel the scheduler task.");
    }

    @Override
    public String getLoggingName() {
        return NbcaMigrationDBUpdateTask.class.getSimpleName();
    }

}
