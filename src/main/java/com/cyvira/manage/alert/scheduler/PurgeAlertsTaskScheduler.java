/*
 * Spring-scheduled daily job that asks the alert repository to delete records older than a fixed
 * 90-day cutoff, then logs the cutoff and how many rows were removed. The first run comes one day
 * after startup, and each later run starts one day after the previous one ends.
 */
package com.cyvira.manage.alert.scheduler;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dao.AlertRepository;
import com.cyvira.manage.alert.utils.AlertUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PurgeAlertsTaskScheduler {

    private final static ILogger LOGGER = LoggerFactory.getLogger(PurgeAlertsTaskScheduler.class);

    @Autowired
    private AlertRepository alertRepository;

    /**
     * purge alert records which are older than the retention period
     *
     */
    @Scheduled(initialDelay = 24 * 60 * 60 * 1000, fixedDelay = 24 * 60 * 60 * 1000)
    public void purgeAlertRecords() {
        LOGGER.debug("Purging old Alert Records from DB");
        try {
            int retentionPeriodInDays = 90;
            // The 24L makes the whole product long. Ninety days is 7,776,000,000 ms, which is
            // beyond the int range.
            long retentionPeriodInMilli = 24L * 60 * 60 * 1000 * retentionPeriodInDays;
            long keepRecordsUptoDateInMilli = System.currentTimeMillis() - retentionPeriodInMilli;

            LOGGER.debug("Retention period for alert records = " + retentionPeriodInDays + " days.");
            LOGGER.debug("Purging alert records older than date = " + new Date(AlertUtil.getTimeStamp(keepRecordsUptoDateInMilli).getTime()));
            // The timestamp is rebuilt from the same millisecond value for both log lines and for
            // the delete, so all three refer to the same instant.
            int deletedRecordsCount = alertRepository.deleteExpiredAlertRecords(AlertUtil.getTimeStamp(keepRecordsUptoDateInMilli));
            LOGGER.debug(deletedRecordsCount + " alert records deleted successfully from DB with creation date older than "+ new Date(AlertUtil.getTimeStamp(keepRecordsUptoDateInMilli).getTime()));
        } catch (Exception ex) {
            // A failure is only logged, and the next daily run tries again with a newly computed
            // cutoff.
            LOGGER.error("Exception occurred while purging alert records. Exception: ", ex);
        }
    }
}
