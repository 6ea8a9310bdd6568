/*
 * JPA entity for one notification row in NBWEBSVC.Notifications. It holds producer and type
 * strings, priority and severity stored through their enum converters, a caller-supplied created
 * time, an insertion time set by Hibernate, a message key and a set of extended attributes. The
 * attributes belong to the notification: addAttribute and removeAttribute keep both ends of the
 * two-way link in step. Because of the cascade and orphan settings, saving or deleting a
 * notification also saves or deletes its attributes.
 */
package com.cyvira.eventlog.model.notifications;

import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.hibernate.annotations.CreationTimestamp;

@Entity
@Table(name = "Notifications", schema = "NBWEBSVC")
public class NotificationsEntity {

    /**
     * The id is generated by the database on insert, and the mapping never writes it in an update.
     */
    @Basic
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", updatable = false, nullable = false)
    private Integer id;

    @Basic
    @Column(name = "producerName")
    private String producerName;

    @Basic
    @Column(name = "producerId")
    private String producerId;

    @Basic
    @Column(name = "producerType")
    private String producerType;

    @Basic
    @Column(name = "producerSubType")
    private String producerSubType;

    @Basic
    @Column(name = "type")
    private String type;

    @Basic
    @Column(name = "notificationId")
    private String notificationId;

    @Basic
    @Column(name = "notificationType")
    private String notificationType;

    /**
     * Stored through the enum's own converter, so the column holds whatever value that converter
     * produces.
     */
    @Column(name = "priority")
    @Convert(converter = NotificationPriorityEnum.Converter.class)
    private NotificationPriorityEnum priority;

    @Column(name = "severity")
    @Convert(converter = NotificationSeverityEnum.Converter.class)
    private NotificationSeverityEnum severity;




    /**
     * Unlike insertionDateTime, this is not filled automatically. It is the field
     * NotificationRepository uses to find the oldest rows and to count rows before a date.
     */
    @Basic
    @Column(name = "createdDateTime")
    private Date createdDateTime;

    /**
     * Set by Hibernate at insert time, which records when the row was stored rather than when the
     * notification was created.
     */
    @Basic
    @CreationTimestamp
    @Column(name = "insertionDateTime")
    private Date insertionDateTime;

    @Basic
    @Column(name = "messageKey")
    private String messageKey;

    /**
     * The attribute's parentEntity field owns the foreign key, so an attribute added only to this
     * set is saved without a link to this notification. EAGER loads all attributes with every
     * notification. Orphan removal deletes an attribute on flush once it leaves this set.
     */
    @OneToMany(
            cascade = CascadeType.ALL,
            orphanRemoval = true,
            mappedBy = "parentEntity",
            fetch = FetchType.EAGER
    )
    private Set<NotificationAttributesEntity> extendedAttributes = new HashSet<>();

    /**
     * Sets both sides of the link. Without setParent the cascaded insert would store the attribute
     * with no parent.
     */
    public void addAttribute(NotificationAttributesEntity attribute) {
        this.extendedAttributes.add(attribute);
        attribute.setParent(this);
    }

    /**
     * Taking the attribute out of the set makes it an orphan, which is deleted on flush. Clearing
     * its parent also cuts the back-reference in memory.
     */
    public void removeAttribute(NotificationAttributesEntity attribute) {
        this.extendedAttributes.remove(attribute);
        attribute.setParent(null);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProducerName() {
        return producerName;
    }

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }

    public String getProducerId() {
        return producerId;
    }

    public void setProducerId(String producerid) {
        this.producerId = producerid;
    }

    public String getProducerType() {
        return producerType;
    }

    public void setProducerType(String producertype) {
        this.producerType = producertype;
    }

    public String getProducerSubType() {
        return producerSubType;
    }

    public void setProducerSubType(String producersubtype) {
        this.producerSubType = producersubtype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationid) {
        this.notificationId = notificationid;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationtype) {
        this.notificationType = notificationtype;
    }

    public NotificationPriorityEnum getPriority() {
        return priority;
    }

    public void setPriority(NotificationPriorityEnum priority) {
        this.priority = priority;
    }

    public NotificationSeverityEnum getSeverity() {
        return severity;
    }

    public void setSeverity(NotificationSeverityEnum severity) {
        this.severity = severity;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createddatetime) {
        this.createdDateTime = createddatetime;
    }

    public Date getInsertionDateTime() {
        return insertionDateTime;
    }

    public void setInsertionDateTime(Date insertionDateTime) {
        this.insertionDateTime = insertionDateTime;
    }

    /**
     * Replaces the whole set as given. Unlike addAttribute, it does not set the parent on the
     * attributes it receives.
     */
    public void setExtendedAttributes(Set<NotificationAttributesEntity> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    public Set<NotificationAttributesEntity> getExtendedAttributes() {
        return extendedAttributes;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    /**
     * Two instances are equal only when their runtime classes are identical and every field
     * matches, including id and the full attribute set. For example, two unsaved notifications
     * with the same content and no attributes compare equal, because both ids are null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationsEntity that = (NotificationsEntity) o;

        return new EqualsBuilder()
                .append(id, that.id)
                .append(producerName, that.producerName)
                .append(producerId, that.producerId)
                .append(producerType, that.producerType)
                .append(producerSubType, that.producerSubType)
                .append(type, that.type)
                .append(notificationId, that.notificationId)
                .append(notificationType, that.notificationType)
                .append(priority, that.priority)
                .append(severity, that.severity)
                .append(createdDateTime, that.createdDateTime)
                .append(insertionDateTime, that.insertionDateTime)
                .append(extendedAttributes, that.extendedAttributes)
                .append(messageKey, that.messageKey)
                .isEquals();
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike. The hash changes whenever any
     * of them changes, including when the database assigns the id or an attribute is added.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(producerName)
                .append(producerId)
                .append(producerType)
                .append(producerSubType)
                .append(type)
                .append(notificationId)
                .append(notificationType)
                .append(priority)
                .append(severity)
                .append(createdDateTime)
                .append(insertionDateTime)
                .append(extendedAttributes)
                .append(messageKey)
                .toHashCode();
    }

    /**
     * Printing the attribute set calls toString on each attribute, and because the set is eagerly
     * loaded this works outside a session too.
     */
    @Override
    public String toString() {
        return "NotificationsEntity{" +
                "id='" + id + '\'' +
                ", producerName='" + producerName + '\'' +
                ", producerId='" + producerId + '\'' +
                ", producerType='" + producerType + '\'' +
                ", producerSubType='" + producerSubType + '\'' +
                ", type='" + type + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", notificationType='" + notificationType + '\'' +
                ", priority='" + priority + '\'' +
                ", severity='" + severity + '\'' +
                ", createdDateTime=" + createdDateTime + '\'' +
                ", insertionDateTime=" + insertionDateTime + '\'' +
                ", extendedAttributes=" + extendedAttributes+ '\'' +
                ", messageKey=" + messageKey + '}';
    }
}
