/*
 * Trims the notification store in two passes. The first pass cuts it down to the configured
 * maximum record count, and the second removes as many records as are older than the retention
 * window. Both passes delete through EventCleanupService in batches of at most 1000 and retry a
 * failing batch. The retention count is taken after the size pass has finished, and the combined
 * total goes to the audit service only when it is above zero.
 */
package com.cyvira.eventlog.service;

import com.cyvira.eventlog.audit.EventLogAuditService;
import com.cyvira.eventlog.service.properties.EventLogPropertyService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class handles the event records clean up activity.
 *
 */
@Service
public class EventLogCleanupService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventLogCleanupService.class);
    private final EventLogPropertyService eventLogPropertyService;
    private final EventCleanupService eventLogService;

    private final EventLogAuditService eventLogAuditService;

    /**
     * Upper bound on one removeNotificationsByCount call, so 2500 records are removed as 1000,
     * 1000 and 500.
     */
    private static final long MAX_RECORDS_TO_DEL_IN_SINGLE_TRANSACTION = 1000L;

    @Autowired
    public EventLogCleanupService(EventLogPropertyService eventLogPropertyService,
                                  EventCleanupService eventLogService,
                                  EventLogAuditService eventLogAuditService) {
        this.eventLogPropertyService = eventLogPropertyService;
        this.eventLogService = eventLogService;
        this.eventLogAuditService = eventLogAuditService;
    }

    /**
     * Drives the removal of the notifications if the conditions are met. The
     * clean up needs to take place when the
     * <p>
     *  <ol>
     *  <li> The total number of records goes beyond the configured maximum threshold.</li>
     *  <li> Retention time for notifications changes/reduces.</li>
     *  </ol> 
     *  </p>
     */
    public void startCleanup() throws Exception {
        long recordsCleaned = 0;
        long toDel = 0;
        long dbCnt = 0;
        long maxRequiredCnt = eventLogPropertyService.getEventLogRecordSizePropertyValue();

        dbCnt = eventLogService.getNotificationsCount();

        LOGGER.debug("Total records currently in the database: " + dbCnt);
        LOGGER.debug("Maximum records permitted in the database: " + maxRequiredCnt);
 
    	/*
    	 * If current records is greater than the max count configured then clean up as
    	 * required
    	 */
        if (dbCnt > maxRequiredCnt) {
            // Only the excess over the limit is deleted; 2500 stored with a limit of 2000 gives
            // 500.
            toDel = (dbCnt - maxRequiredCnt);
            cleanupEventRecordsInBatch(toDel);
            recordsCleaned += toDel;
        }

        // The cutoff is now in UTC minus the retention hours; with 72 hours it falls three days
        // before the call.
        ZonedDateTime cleanUpTime = getCleanupDate();
        Date cleanUpDate = Date.from(cleanUpTime.toInstant());
        toDel = eventLogService.getNotificationsByRetentionCount(cleanUpDate);

        LOGGER.debug("Total records in the Event DB that are beyond the current retention period - " + toDel);
        cleanupEventRecordsInBatch(toDel);
        recordsCleaned += toDel;
        LOGGER.debug("The total number of events removed from Event DB: " + recordsCleaned);
        // An audit entry is written only when something was deleted, so a run with nothing to
        // remove produces no audit call.
        if(recordsCleaned > 0) {
            auditAutomaticEventLogCleanup(recordsCleaned);
        }
    }

    /**
     * Deletes toDel records in chunks; a zero or negative count does nothing. Both counters reset
     * after each successful chunk, so a failing chunk is retried after a five-second pause each
     * time. The third consecutive failure drives retryCount from 3 to 0 and ends the loop with a
     * RuntimeException, and an interrupt during the pause propagates as InterruptedException.
     */
    protected void cleanupEventRecordsInBatch(long toDel) throws InterruptedException {
        long currBatchLimit = 0;
        int retryCount = 3;

        int batchNo = 1;
        boolean retry = false;  
        while (toDel > 0) {
            try {
                currBatchLimit = (toDel > MAX_RECORDS_TO_DEL_IN_SINGLE_TRANSACTION) ?
                        MAX_RECORDS_TO_DEL_IN_SINGLE_TRANSACTION : toDel;
                eventLogService.removeNotificationsByCount(currBatchLimit);

                // Decremented only after a successful call, so a failed chunk is retried with the
                // same size.
                toDel -= currBatchLimit;
                retry = false;
                retryCount = 3;
                LOGGER.debug("Iteration " + batchNo++ + " completed. " +
                        "Cleaned up " + currBatchLimit + " records");
            } catch (Exception exception) {
                LOGGER.error("An error occurred while trying to remove the Notification from the DB. " +
                        "Retry attempts left - " + retryCount, exception);
                Thread.sleep(5000);
                retry = true;
                retryCount--;
            }

            if (retry && retryCount == 0) {
                LOGGER.error("Unable to remove the notifications during the cleanup activity");
                throw new RuntimeException("Service unavailable");
            }
        }
    }

    private void auditAutomaticEventLogCleanup(long totalRecordsCleaned) {
        eventLogAuditService.auditAutomaticEventLogCleanupOperation(totalRecordsCleaned);
    }

    private ZonedDateTime getCleanupDate() {
        return ZonedDateTime.now(ZoneId.of("UTC"))
                .minusHours(eventLogPropertyService.getEventLogCurrentRetentionPropertyValue());
    }
}
