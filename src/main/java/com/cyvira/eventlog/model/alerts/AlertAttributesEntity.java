/*
 * A JPA row in NBWEBSVC.AlertAttributes holding one key-value pair, linked to its alert through
 * fkAlertId. Equality and hashing use only the pair, so equal pairs compare equal across different
 * ids or alerts.
 */
package com.cyvira.eventlog.model.alerts;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One extended attribute (key and value) of an alert.
 */
@Entity
@Table(name = "AlertAttributes", schema = "NBWEBSVC")
public class AlertAttributesEntity {

    /**
     * IDENTITY has the database assign the id on insert, so it is null until the row is flushed;
     * no accessor exposes it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", updatable = false, nullable = false)
    private Integer id;

    @Column(name = "attributeKey")
    private String key;

    @Column(name = "attributeValue")
    private String value;

    /**
     * Lazy, so loading an attribute does not load its alert; setParentEntity is the only way to
     * set the link, and without it the row gets a null fkAlertId.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fkAlertId")
    private AlertEntity parentEntity;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setParentEntity(AlertEntity parentEntity) {
        this.parentEntity = parentEntity;
    }

    /**
     * Key and value only, so the parent's hash (which includes its attributes) does not recurse.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so only objects of exactly this class can be equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AlertAttributesEntity that = (AlertAttributesEntity) o;
        // Leaving out id and parent means a hash-based collection keeps one of two attributes with
        // the same pair, e.g. two of severity=high become one.
        return Objects.equals(key, that.key) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        // Prints as key=value, e.g. severity=high; a null key or value prints as null.
        return key + "=" + value;
    }
}
