package com.cyvira.manage.notification.audit;

/**
 * Interface to audit notification update
 *
 */
public interface NotificationCtgySettingsAuditor {

    /**
     * audit old and new notification settings updates
     * @param oldObj old object details
     * @param newObj new object details
     * @param isTranscationSuccess transaction status
     */
    void auditNotificationSettingsUpdate(NotificationCtgyDetailsAuditable oldObj,
                                         NotificationCtgyDetailsAuditable newObj, boolean isTranscationSuccess);
}
