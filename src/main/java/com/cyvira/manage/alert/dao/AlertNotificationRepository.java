/*
 * Spring Data JPA repository for alert notification records that adds two queries to the base
 * NBRepository. One is a derived lookup by alert id and notification type, and the other is a
 * native query by status and time window. The interface-level annotation makes every method
 * transactional.
 */
package com.cyvira.manage.alert.dao;

import com.cyvira.manage.alert.model.AlertNotificationRecord;
import com.cyvira.nbenums.domain.enums.NotificationType;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public interface AlertNotificationRepository extends NBRepository<AlertNotificationRecord, Long> {

    /**
     * Derived from the method name; Spring Data returns null when no row matches and throws if
     * more than one does.
     */
    AlertNotificationRecord findByAlertIdAndNotificationType(Long alertId, NotificationType notificationType);

    /**
     * The notification type is passed as its int code because native SQL compares the raw column.
     * Only rows with StatusCode 1 are returned, and BETWEEN includes both ends of the range.
     */
    @Query(value = "SELECT * FROM NBWEBSVC.ALT_Notification WHERE ALT_Notification.StatusCode = 1 AND ALT_Notification.NotificationType = :notificationType AND ALT_Notification.LastModifiedDateTime between :startRange AND :endRange", nativeQuery = true)
    List<AlertNotificationRecord> findNotificationFailedRecords(@Param("notificationType") int notificationType, @Param("startRange") java.sql.Timestamp startRange, @Param("endRange") java.sql.Timestamp endRange);
}
