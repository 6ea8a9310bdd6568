/*
 * Returns the failed EMAIL_FOR_TICKETING_SYSTEM notifications from a window running from six hours
 * ago to now. The type id and both timestamps are passed to the repository, which applies the
 * filter.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.dao.AlertNotificationRepository;
import com.cyvira.manage.alert.model.AlertNotificationRecord;
import com.cyvira.manage.alert.utils.AlertUtil;
import com.cyvira.nbenums.domain.enums.NotificationType;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlertNotificationRetryService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertNotificationRetryService.class);

    /**
     * Package-private field, injected by Spring like the others.
     */
    @Autowired
    AlertNotificationRepository notificationRepository;

    /**
     * This method will fetch the failed notifications of the last 6 hours
     * @return List<AlertNotificationRecord> List of notifications to be processed
     */
    public List<AlertNotificationRecord> fetchFailedNotification()
    {
        // 21600000 ms = 6 × 60 × 60 × 1000, which is six hours. Each bound reads the clock
        // separately, so the end is a few milliseconds later than start plus six hours.
        Timestamp startRange = AlertUtil.getTimeStamp(System.currentTimeMillis() - 21600000L);  //6 hours ago time
        Timestamp endRange = AlertUtil.getTimeStamp(System.currentTimeMillis());
        LOGGER.debug("Fetching failed notification for range: [" + startRange + "] - [" + endRange + "]");
        return notificationRepository.findNotificationFailedRecords(NotificationType.EMAIL_FOR_TICKETING_SYSTEM.getId(), startRange, endRange);
    }
}
