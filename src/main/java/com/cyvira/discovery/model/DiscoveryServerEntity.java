/*
 * JPA entity for one row of the AST_Discovery table, holding one server's discovery state for one
 * workload type and subtype. The composite key comes from the embedded DiscoveryServerId, whose
 * three columns share this table. The other columns hold the attempt count, a workload-specific
 * text value, the creation, start, finish and last-modified timestamps, and a status. The status
 * is stored as its text through the nested DiscoveryStatus converter. toString reads the key parts
 * through id, so id must be set before it is called.
 */
package com.cyvira.discovery.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.UpdateTimestamp;

/**
 * This class represents a AST_Discovery table entity.
 * and contains the column mapping with JPA
 *
 */
@Entity
@Table(name = "AST_Discovery", schema = "NBWEBSVC", catalog = "NBDB")
public class DiscoveryServerEntity implements Serializable {

    /**
     * Fixed value, so that serialized instances stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID = -4052182919824179873L;
    
    @EmbeddedId
    DiscoveryServerId id;

    /**
     * A primitive, so a new entity starts at 0 until it is set.
     */
    @Basic
    @Column(name = "AttemptedCount")
    private int attemptedCount;

    /**
     * Kept as one plain string column, and this entity never reads or parses it.
     */
    @Basic
    @Column(name = "WorkloadSpecificData")
    private String workloadSpecificData;

    /**
     * TIMESTAMP keeps both the date and the time of day, not just the date.
     */
    @Basic
    @Column(name = "CreateTime")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createTime;

    @Basic
    @Column(name = "DiscoveryStartTime")
    @Temporal(TemporalType.TIMESTAMP)
    private Date discoveryStartTime;

    /**
     * Hibernate fills this with the current time whenever it writes the row, so values passed to
     * the setter do not last.
     */
    @Basic
    @Column(name = "LastModifiedDateTime")
    @Temporal(TemporalType.TIMESTAMP)
    @UpdateTimestamp
    private Date lastModifiedDateTime;

    @Basic
    @Column(name = "DiscoveryFinishTime")
    @Temporal(TemporalType.TIMESTAMP)
    private Date discoveryFinishTime;

    /**
     * The converter stores the status text, not its code or ordinal; PARTIALSUCCESS, for example,
     * is written as "PARTIAL SUCCESS".
     */
    @Basic
    @Column(name = "DiscoveryStatus")
    @Convert(converter = DiscoveryStatus.DiscoverStatusDbEnumConverter.class)
    private DiscoveryStatus discoveryStatus;

    public DiscoveryServerId getId() {
        return id;
    }

    public void setId(DiscoveryServerId id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getDiscoveryStartTime() {
        return discoveryStartTime;
    }

    public void setDiscoveryStartTime(Date discoveryStartTime) {
        this.discoveryStartTime = discoveryStartTime;
    }

    public Date getDiscoveryFinishTime() {
        return discoveryFinishTime;
    }

    public void setDiscoveryFinishTime(Date discoveryFinishTime) {
        this.discoveryFinishTime = discoveryFinishTime;
    }

    public int getAttemptedCount() {
        return attemptedCount;
    }

    public void setAttemptedCount(int attemptedCount) {
        this.attemptedCount = attemptedCount;
    }

    public String getWorkloadSpecificData() {
        return workloadSpecificData;
    }

    public void setWorkloadSpecificData(String workloadSpecificData) {
        this.workloadSpecificData = workloadSpecificData;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public DiscoveryStatus getDiscoveryStatus() {
        return discoveryStatus;
    }

    public void setDiscoveryStatus(DiscoveryStatus discoveryStatus) {
        this.discoveryStatus = discoveryStatus;
    }

    @Override
    public String toString() {
        StringBuilder discServerStr = new StringBuilder();
        discServerStr.append("DiscoveryServerEntity [ ");
        // A null id makes this line throw NullPointerException.
        discServerStr.append("serverName: " + id.getServerName());
        discServerStr.append(", workloadType: " + id.getWorkloadType());
        discServerStr.append(", workloadSubType: " + id.getWorkloadSubType());
        // Null dates print as "null"; other dates print in Date.toString form.
        discServerStr.append(", createTime: " + createTime);
        discServerStr.append(", discoveryStartTime: " + discoveryStartTime);
        discServerStr.append(", discoveryFinishTime: " + discoveryFinishTime);
        discServerStr.append(", attemptedCount: " + attemptedCount);
        discServerStr.append(", workloadSpecificData: " + workloadSpecificData);
        discServerStr.append(", lastModifiedDateTime: " + lastModifiedDateTime);
        discServerStr.append(", discoveryStatus: " + discoveryStatus);
        discServerStr.append("]");
        return discServerStr.toString();
    }
}
