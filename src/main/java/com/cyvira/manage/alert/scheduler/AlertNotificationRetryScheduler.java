/*
 * Spring-scheduled job that, while a feature toggle is on, fetches notifications recorded as
 * failed and asks the email handler to send each one again. It first runs 5 minutes after startup,
 * then 2 hours after each run finishes. An exception from any record ends the whole run and is
 * logged, so the remaining records wait for the next run.
 */
package com.cyvira.manage.alert.scheduler;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.model.AlertNotificationRecord;
import com.cyvira.manage.alert.service.AlertEmailHandler;
import com.cyvira.manage.alert.service.AlertNotificationRetryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class AlertNotificationRetryScheduler {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertNotificationRetryScheduler.class);

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private AlertNotificationRetryService alertNotificationRetryService;

    @Autowired
    private AlertEmailHandler alertEmailHandler;

    @Scheduled(initialDelay = 5 * 60 * 1000, fixedDelay = 2 * 60 * 60 * 1000)
    public void alertNotificationRetryTask() {
        try {
            // Checked at the start of every run. When the toggle is off, the run logs two errors
            // and returns without fetching anything.
            if (!featureToggle.isFeatureEnabled(1)) {
                LOGGER.error("Manage via exception feature is disabled, alert notification retry scheduler will not start.");
                LOGGER.error("Additional info: Add 172=1 in web.conf and restart web services to enable this feature.");
                return;
            }
            LOGGER.debug("Feature is enabled.");
            LOGGER.debug("Fetching failed alert notifications to retry...");
            List<AlertNotificationRecord> notificationRecords = alertNotificationRetryService.fetchFailedNotification();
            // Null and empty results are treated the same way: the run ends with only a debug
            // message.
            if (notificationRecords == null || notificationRecords.isEmpty()) {
                LOGGER.debug("No alert notification records found to retry");
                return;
            }
            for (AlertNotificationRecord notificationRecord : notificationRecords) {
                LOGGER.debug("Retrying send notification for alert id: " + notificationRecord.getAlertId());
                // The handler takes an int alert id, so the long id is narrowed, and a value
                // beyond the int range would not survive the cast.
                alertEmailHandler.sendEmailNotification((int) notificationRecord.getAlertId(), notificationRecord.getNotificationId());
            }
        } catch (Exception e) {
            LOGGER.error("Error while retrying send notification:", e);
        }
    }
}
