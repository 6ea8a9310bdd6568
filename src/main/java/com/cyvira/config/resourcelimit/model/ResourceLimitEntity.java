/*
 * JPA mapping of one row of the PEM_ResourceLimits table, keyed by an embedded ResourceLimitId
 * made of workload type, resource type and granular value. It carries the numeric limit, optional
 * extra text and a system-defined flag. The modification time is read from the table but never
 * written through this mapping.
 */
package com.cyvira.config.resourcelimit.model;

import java.util.Date;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "PEM_ResourceLimits", schema = "PEM_MAIN", catalog = "NBDB")
public class ResourceLimitEntity {

    //a resourceLimitId should be unique for each resource limit.
    @EmbeddedId
    private ResourceLimitId id;

    /**
     * A primitive int, so an entity whose limit was never set persists 0 rather than null.
     */
    @Basic
    @Column(name = "LimitValue", nullable = false)
    private int limitValue;

    @Basic
    @Column(name = "AdditionalData", nullable = true, length = 4096)
    private String additionalData;

    /**
     * With insertable and updatable both false, JPA leaves this column out of INSERT and UPDATE
     * statements. A value passed to the setter is never stored, and only a load fills this field.
     */
    @Basic
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "LastModifiedDateTime", nullable = false, insertable = false, updatable = false)
    private Date lastModifiedDateTime;

    /**
     * Written on insert but left out of updates, so changing the flag on an existing row has no
     * effect in the table.
     */
    @Basic
    @Column(name = "SystemDefined", nullable = false, insertable = true, updatable = false)
    private boolean systemDefined;

    //Default constructor needed by the JPA spec
    public ResourceLimitEntity() {
    }

    public ResourceLimitId getId() {
        return id;
    }

    public void setId(final ResourceLimitId resourceLimitId) {
        this.id = resourceLimitId;
    }

    public int getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(final int limitValue) {
        this.limitValue = limitValue;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(final String additionalData) {
        this.additionalData = additionalData;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(final Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public boolean isSystemDefined() {
        return systemDefined;
    }

    public void setSystemDefined(final boolean systemDefined) {
        this.systemDefined = systemDefined;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ResourceLimitEntity that = (ResourceLimitEntity) o;
        // Compares every field, not just the key. Two entities with the same id but limits 5 and
        // 10 are unequal, and a differing timestamp alone also makes them unequal.
        return limitValue == that.limitValue
                && systemDefined == that.systemDefined
                && Objects.equals(id, that.id)
                && Objects.equals(additionalData, that.additionalData)
                && Objects.equals(lastModifiedDateTime, that.lastModifiedDateTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals uses, so the hash changes whenever a setter
        // changes any of them.
        return Objects.hash(id, limitValue, additionalData, lastModifiedDateTime, systemDefined);
    }
}
