/*
 * Spring Data JPA repository for alert records. It offers a lookup by alert id, two native reads
 * that join alerts with their parameter or notification rows, and a native bulk delete by creation
 * time. The interface-level annotations make every method transactional.
 */
package com.cyvira.manage.alert.dao;

import com.cyvira.manage.alert.model.AlertRecord;
import com.cyvira.springdata.jpa.repository.NBRepository;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
@EnableTransactionManagement
public interface AlertRepository extends NBRepository<AlertRecord, Long> {
    Optional<AlertRecord> findByAlertId(Long alertId);

    /**
     * The subquery uses SQL Server's TOP 1 to pick the single highest endTime parameter value
     * among alerts with categoryId 1; LIKE without wildcards matches 'endTime' exactly. The outer
     * query then returns each alert that has any parameter with that value, once per matching
     * parameter row.
     */
    @Query(value = "SELECT * FROM NBWEBSVC.ALT_Alert a, NBWEBSVC.ALT_Parameter b WHERE a.AlertId = b.AlertId AND b.ParamValue IN (SELECT DISTINCT TOP 1 b.ParamValue FROM NBWEBSVC.ALT_Alert a, NBWEBSVC.ALT_Parameter b WHERE a.AlertID = b.AlertId AND a.categoryId = 1 AND b.ParamKey like 'endTime' ORDER BY b.ParamValue DESC)", nativeQuery = true)
    List<AlertRecord> findMostRecentJobAlert();

    /**
     * The comparison on the modification time is strict. An alert with several qualifying
     * notifications appears once per notification row.
     */
    @Query(value = "SELECT * FROM NBWEBSVC.ALT_Alert a, NBWEBSVC.ALT_Notification b  WHERE a.AlertId = b.AlertId AND b.LastModifiedDateTime > :lastModifiedTime AND b.NotificationType = :notificationType ", nativeQuery = true)
    List<AlertRecord> getAlertsOfType(@Param("lastModifiedTime") java.sql.Timestamp lastModifiedTime, @Param("notificationType") int notificationType);

    @Modifying
    @Query(value = "DELETE from NBWEBSVC.ALT_Alert WHERE CreatedDateTime <= :retentionTime", nativeQuery = true)
    int deleteExpiredAlertRecords(@Param("retentionTime") java.sql.Timestamp retentionTime);
}
