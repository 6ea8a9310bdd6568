package com.cyvira.manage.alert.service;

import com.cyvira.manage.alert.model.AlertNotificationRecord;
import com.cyvira.nbenums.domain.enums.NotificationType;

public interface AlertNotificationStateService
{
    /**
     * find AlertNotification by the Notification Type
     * 
     * @param alertId
     *            alert Id
     * @param type
     *            enum , notification type
     */
    AlertNotificationRecord getAlertNotification(Long alertId, NotificationType type);

    /**
     * Update AlertNotification by the AlertId and NotificationType
     * 
     * @param alertId
     *            alert Id
     * @param type
     *            enum , notification type
     * @param notification
     *            notification record to be updated
     */
    void updateAlertNotification(Long alertId, NotificationType type, AlertNotificationRecord notification);
    
    /**
     * Create new or update existing AlertNotification for the AlertId and NotificationType
     * @param alertNotification
     *            Alert notification object
     */
    AlertNotificationRecord updateAlertNotification(AlertNotificationRecord alertNotification);
}
