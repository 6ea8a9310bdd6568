/*
 * Defines the notification store operations the cleanup job uses: counting all or
 * retention-expired notifications, deleting by count or message ID.
 */
package com.cyvira.eventlog.service;

import com.cyvira.exception.service.InvalidInputException;

import java.util.Date;

public interface EventCleanupService {

    void deleteMessage(Integer messageId) throws InvalidInputException;
    long getNotificationsCount();

    long getNotificationsByRetentionCount(Date retentionDate);

    void removeNotificationsByCount(long batchSize);
}
