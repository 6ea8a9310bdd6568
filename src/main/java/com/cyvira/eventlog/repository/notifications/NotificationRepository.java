package com.cyvira.eventlog.repository.notifications;

import com.cyvira.eventlog.model.notifications.NotificationsEntity;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * A repository to perform operations for the module {@link NotificationsEntity}
 */
@Repository
public interface NotificationRepository extends FilterableEventRepository<NotificationsEntity, Integer> {

    /**
     * Searches and returns the oldest notifications by count
     *
     * @param count Number of notifications to fetch
     * @return a {@link List} of <code>Integer</code> (the notification IDs)
     */
    @Transactional(readOnly = true)
    @Query(value = "SELECT TOP (:count) notification.id FROM NBWEBSVC.Notifications AS notification " +
            "ORDER BY notification.createdDateTime ASC", nativeQuery = true)
    List<Integer> fetchOldestNotificationsByCount(@Param("count") long count);

    /**
     * Counts all the notifications with created date and time before the <code>createdDateTime</code>
     *
     * @param createdDateTime Created date and time of the notification.
     * @return The number of notifications with the <code>createdDateTime</code> supplied is returned.
     */
    @Transactional(readOnly = true)
    int countByCreatedDateTimeBefore(Date createdDateTime);

    /**
     * Bulk JPQL delete, so attribute cascades and orphanRemoval do not run and notifications
     * already loaded stay stale. An empty id list yields "in ()", which many databases reject.
     */
    @Transactional
    @Modifying
    @Query("DELETE FROM NotificationsEntity WHERE ID in (:ids)")
    void deleteByIdIn(@Param("ids") List<Integer> ids);
}
