/*
 * JPA entity for one row of the NBWEBSVC.Alerts table. It describes an alert by who produced it,
 * what object and namespace it concerns, its display name, message key and validity time, plus a
 * set of child attribute rows. addAttribute links both sides of the child relation, and the
 * children are saved, loaded and removed together with the alert. Equality, hashing and toString
 * are built from field values rather than object identity.
 */
package com.cyvira.eventlog.model.alerts;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "Alerts", schema = "NBWEBSVC")
public class AlertEntity {

    /**
     * The string key has no generation strategy, so it must be set before the entity is persisted.
     */
    @Id
    @Basic
    @Column(name = "id")
    private String id;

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
    @Column(name = "alertObjectId")
    private String alertObjectId;

    @Basic
    @Column(name = "alertNamespace")
    private String alertNamespace;

    @Basic
    @Column(name = "displayName")
    private String displayName;

    /**
     * Supplied by the caller, unlike the two timestamps below, which Hibernate fills itself.
     */
    @Basic
    @Column(name = "createdDateTime")
    private Date createdDateTime;

    /**
     * Set by Hibernate when the row is first inserted.
     */
    @Basic
    @CreationTimestamp
    @Column(name = "insertionDateTime")
    private Date insertionDateTime;

    /**
     * Refreshed by Hibernate each time the row is updated.
     */
    @Basic
    @UpdateTimestamp
    @Column(name = "lastUpdatedDateTime")
    private Date lastUpdatedDateTime;

    @Basic
    @Column(name = "validTill")
    private Date validTill;

    @Basic
    @Column(name = "messageKey")
    private String messageKey;

    /**
     * Because of mappedBy, the child's parentEntity field holds the foreign key, so a child added
     * here without its parent set is not linked in the database. Cascade ALL saves and deletes
     * children with the alert, orphanRemoval deletes a child taken out of this set, and EAGER
     * loads them with every alert. The set starts empty so addAttribute works on a new instance.
     */
    @OneToMany(
            cascade = CascadeType.ALL,
            orphanRemoval = true,
            mappedBy = "parentEntity",
            fetch = FetchType.EAGER)
    private Set<AlertAttributesEntity> extendedAttributes = new HashSet<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public void setProducerId(String producerId) {
        this.producerId = producerId;
    }

    public String getProducerType() {
        return producerType;
    }

    public void setProducerType(String producerType) {
        this.producerType = producerType;
    }

    public String getProducerSubType() {
        return producerSubType;
    }

    public void setProducerSubType(String producerSubType) {
        this.producerSubType = producerSubType;
    }

    public String getAlertObjectId() {
        return alertObjectId;
    }

    public void setAlertObjectId(String alertObjectId) {
        this.alertObjectId = alertObjectId;
    }

    public String getAlertNamespace() {
        return alertNamespace;
    }

    public void setAlertNamespace(String alertNamespace) {
        this.alertNamespace = alertNamespace;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Date getInsertionDateTime() {
        return insertionDateTime;
    }

    public void setInsertionDateTime(Date insertionDateTime) {
        this.insertionDateTime = insertionDateTime;
    }

    public Date getLastUpdatedDateTime() {
        return lastUpdatedDateTime;
    }

    public void setLastUpdatedDateTime(Date lastUpdatedDateTime) {
        this.lastUpdatedDateTime = lastUpdatedDateTime;
    }

    public Date getValidTill() {
        return validTill;
    }

    public void setValidTill(Date validTill) {
        this.validTill = validTill;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public Set<AlertAttributesEntity> getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * Replaces the whole collection reference. Children passed in this way need their parentEntity
     * set by the caller, since only addAttribute does that.
     */
    public void setExtendedAttributes(Set<AlertAttributesEntity> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    /**
     * Keeps both sides of the relation in step: the set gains the child and the child points back
     * at this alert, which is what gets the foreign key written.
     */
    public void addAttribute(AlertAttributesEntity propertiesEntity) {
        this.getExtendedAttributes().add(propertiesEntity);
        propertiesEntity.setParentEntity(this);
    }

    /**
     * Two alerts are equal only if they are exactly the same class and every listed field matches,
     * including both Hibernate timestamps and the full attribute set; displayName takes no part.
     * An instance of a subclass is never equal to a plain AlertEntity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        AlertEntity that = (AlertEntity) o;

        return new EqualsBuilder()
                .append(id, that.id)
                .append(producerName, that.producerName)
                .append(producerId, that.producerId)
                .append(producerType, that.producerType)
                .append(producerSubType, that.producerSubType)
                .append(alertObjectId, that.alertObjectId)
                .append(alertNamespace, that.alertNamespace)
                .append(createdDateTime, that.createdDateTime)
                .append(insertionDateTime, that.insertionDateTime)
                .append(lastUpdatedDateTime, that.lastUpdatedDateTime)
                .append(validTill, that.validTill)
                .append(extendedAttributes, that.extendedAttributes)
                .append(messageKey, that.messageKey)
                .isEquals();
    }

    /**
     * Uses the same fields as equals, with HashCodeBuilder's odd initial value 17 and multiplier
     * 37, so equal alerts hash alike. The hash changes whenever a listed field or attribute
     * changes, so an alert held in a hash-based collection must not be modified while it is there.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(id)
                .append(producerName)
                .append(producerId)
                .append(producerType)
                .append(producerSubType)
                .append(alertObjectId)
                .append(alertNamespace)
                .append(createdDateTime)
                .append(insertionDateTime)
                .append(lastUpdatedDateTime)
                .append(validTill)
                .append(extendedAttributes)
                .append(messageKey)
                .toHashCode();
    }

    /**
     * Prints the listed fields, rendering each child attribute through its own toString;
     * displayName is not printed, and the output is labelled AlertsEntity.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("AlertsEntity{")
                .append("id='")
                .append(id)
                .append('\'')
                .append(", producerName='")
                .append(producerName)
                .append('\'')
                .append(", producerId='")
                .append(producerId)
                .append('\'')
                .append(", producerType='")
                .append(producerType)
                .append('\'')
                .append(", producerSubType='")
                .append(producerSubType)
                .append('\'')
                .append(", alertObjectId='")
                .append(alertObjectId)
                .append('\'')
                .append(", alertNamespace='")
                .append(alertNamespace)
                .append('\'')
                .append(", createdDateTime=")
                .append(createdDateTime)
                .append('\'')
                .append(", insertionDateTime=")
                .append(insertionDateTime)
                .append('\'')
                .append(", lastUpdatedDateTime=")
                .append(lastUpdatedDateTime)
                .append('\'')
                .append(", validTill=")
                .append(validTill)
                .append('\'')
                .append(", extendedAttributes=")
                .append(extendedAttributes)
                .append('\'')
                .append(", messageKey=")
                .append(messageKey)
                .append('}')
                .toString();
    }

}
