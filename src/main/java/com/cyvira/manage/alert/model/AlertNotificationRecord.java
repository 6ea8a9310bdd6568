/*
 * JPA entity for one row of ALT_Notification in schema NBWEBSVC, catalog NBDB. The two enum
 * columns go through their converter classes on both read and write. Hibernate stamps
 * lastModifiedDateTime itself, so the class offers a getter for it but no setter.
 */
package com.cyvira.manage.alert.model;

import com.cyvira.nbenums.domain.enums.NotificationStatusEnum;
import com.cyvira.nbenums.domain.enums.NotificationType;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.UpdateTimestamp;

/**
 * One notification sent (or tried) for an alert: the alert, how it was notified, the outcome and
 * when that outcome was last written.
 */
@Entity
@Table(name = "ALT_Notification", schema = "NBWEBSVC", catalog = "NBDB")
public class AlertNotificationRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns the id on insert (IDENTITY); until the entity is persisted the
     * primitive field reads 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "NotificationId")
    private long notificationId;

    /**
     * Stored as a plain number, not a JPA relationship, so loading this row never joins or loads
     * the alert.
     */
    @Column(name = "AlertId")
    private long alertId;

    /**
     * The column holds whatever NotificationType.Converter writes, not the enum name.
     */
    @Column(name = "NotificationType")
    @Convert(converter = NotificationType.Converter.class)
    private NotificationType notificationType;

    @Column(name = "StatusCode")
    @Convert(converter = NotificationStatusEnum.Converter.class)
    private NotificationStatusEnum statusCode;

    /**
     * Hibernate sets this to the current time each time it inserts or updates the row; any value
     * put here by hand is overwritten.
     */
    @UpdateTimestamp
    @Column(name = "LastModifiedDateTime")
    private Date lastModifiedDateTime;

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getAlertId() {
        return alertId;
    }

    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public NotificationStatusEnum getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(NotificationStatusEnum statusCode) {
        this.statusCode = statusCode;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }
}
