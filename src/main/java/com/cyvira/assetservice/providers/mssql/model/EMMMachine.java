/*
 * Maps rows of EMM_MACHINE read-only, and only the machine key, read from ParentKey, is mapped.
 * The other BaseEntity methods either throw UnsupportedOperationException or return null, so code
 * that holds this type as a BaseEntity can use only the key.
 */
package com.cyvira.assetservice.providers.mssql.model;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/**
 * Entity corresponding to EMM_MACHINE table
 */
@Entity
@Immutable
@Table(name = "EMM_MACHINE", schema = "EMM_MAIN", catalog = "NBDB")
public class EMMMachine implements Serializable, BaseEntity {

    /**
     * No-argument constructor required by the persistence provider.
     */
    protected EMMMachine() {
    }

    /**
     * Builds the entity from a machine key.
     */
    public EMMMachine(long machineKey) {
        this.machineKey = machineKey;
    }

    @Id
    @Column(name = "ParentKey")
    private long machineKey;

    @Override
    public Date getFirstDiscoveredTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getLastDiscoveredTime() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getProviderGeneratedId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDisplayName() { throw new UnsupportedOperationException(); }

    public long getMachineKey() {
        return machineKey;
    }

    public void setMachineKey(long machineKey) {
        this.machineKey = machineKey;
    }

    @Override
    public DetectionMethod getDetectionMethod() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<? extends SubscribedEntity> getSubscribedEntities() {
        // Returns null rather than an empty set, so any caller that iterates subscribed entities
        // must check for null first.
        return null;
    }
}
