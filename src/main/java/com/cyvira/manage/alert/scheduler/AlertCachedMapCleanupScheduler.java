/*
 * Spring-scheduled cleanup that walks a map of alert lists obtained from AlertCacheMapHandler. It
 * removes, in place, each alert that has a ticketing-system email notification last modified at
 * least 24 hours ago. It first runs 10 minutes after startup, then 24 hours after each run ends.
 */
package com.cyvira.manage.alert.scheduler;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.model.AlertNotificationRecord;
import com.cyvira.manage.alert.model.AlertRecord;
import com.cyvira.manage.alert.service.AlertCacheMapHandler;
import com.cyvira.nbenums.domain.enums.NotificationType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class AlertCachedMapCleanupScheduler {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertCachedMapCleanupScheduler.class);
    
    /**
     * Read once when the class loads, and reused by every run of the task.
     */
    private static Map<Integer, List<AlertRecord>> cachedMap = AlertCacheMapHandler.getNotifiedAlertsMap();

    @Scheduled(initialDelay = 10 * 60 * 1000, fixedDelay = 24 * 60 * 60 * 1000)
    public void alertCachedMapCleanupTask() {
        LOGGER.debug("check for older 24 hrs entries from cached map...");
        for (Map.Entry<Integer, List<AlertRecord>> entry : cachedMap.entrySet()) {
            checkForInvalidEntry(entry.getValue());
        }
    }

    private void checkForInvalidEntry(List<AlertRecord> alertRecordList) {
        Iterator<AlertRecord> iterator = alertRecordList.iterator();
        // Removal goes through the iterator, so the list can shrink while it is being walked.
        while (iterator.hasNext()) {
            AlertRecord alertRecord = iterator.next();
            // Alerts with no notification list are always kept.
            if (alertRecord.getAlertNotifications() == null) {
                LOGGER.debug("No notifications found for alert id: " + alertRecord.getAlertId());
                continue;
            }
            for (AlertNotificationRecord rec : alertRecord.getAlertNotifications()) {
                // The cutoff is now minus 86,400,000 ms, a product that fits in an int. For
                // example, a notification modified 25 hours ago is before the cutoff, so its alert
                // is removed.
                long configTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000; //24 hrs before current time
                long modifiedTime = rec.getLastModifiedDateTime().getTime();
                // One matching ticketing-email notification is enough to drop the whole alert. The
                // break stops checking the rest, because the alert is already gone from the list.
                if (rec.getNotificationType() == NotificationType.EMAIL_FOR_TICKETING_SYSTEM && modifiedTime <= configTime) { 
                    LOGGER.debug("Removing entry from cached map for alert Id: " + alertRecord.getAlertId());
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
