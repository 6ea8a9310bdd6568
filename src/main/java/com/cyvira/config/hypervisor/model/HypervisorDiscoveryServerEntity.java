/*
 * Maps one row of NBDB.NBWEBSVC.AST_Discovery to a JPA entity that holds discovery state for a
 * server and workload: an attempt count, creation, start and finish times, a status and string
 * workload data. The row is identified by the embedded DiscoveryServerId, a composite of server
 * name, workload type and sub type, which HypervisorDiscoveryRepository uses as its key type.
 * Fields get values only through their setters or through JPA loading, except
 * lastModifiedDateTime, which Hibernate also refreshes on each write.
 */
package com.cyvira.config.hypervisor.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.UpdateTimestamp;

/**
 * This class represents an entity that persists the Discovery server details.
 */
@Entity
@Table(name = "AST_Discovery", schema = "NBWEBSVC", catalog = "NBDB")
public class HypervisorDiscoveryServerEntity implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * The composite key must be set before the entity is persisted, since nothing here generates
     * it; its parts map to the ServerName, WorkloadType and WorkloadSubType columns.
     */
    @EmbeddedId
    private DiscoveryServerId id;

    /**
     * This is a primitive int, so a new entity starts at 0 and this field cannot represent a null
     * column value.
     */
    @Basic
    @Column(name = "AttemptedCount")
    private int attemptedCount;

    /**
     * The value is stored as a plain string, and its contents are not parsed or checked anywhere
     * in this class.
     */
    @Basic
    @Column(name = "WorkloadSpecificData")
    private String workloadSpecificData;

    /**
     * The value is stored with date and time precision. Unlike lastModifiedDateTime, it is never
     * filled in automatically, so callers must set it before saving.
     */
    @Basic
    @Column(name = "CreateTime")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createTime;

    /**
     * Start and finish times are independent TIMESTAMP columns, and no ordering between them is
     * enforced here.
     */
    @Basic
    @Column(name = "DiscoveryStartTime")
    @Temporal(TemporalType.TIMESTAMP)
    private Date discoveryStartTime;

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
     * The status is free-form text, and the entity accepts any value, including null.
     */
    @Basic
    @Column(name = "DiscoveryStatus")
    private String discoveryStatus;

    /**
     * Default Constructor
     */
    public HypervisorDiscoveryServerEntity() {
    }

    /**
     * Getter for id
     *
     * @return id
     */
    public DiscoveryServerId getId() {
        return id;
    }

    /**
     * Setter for id
     *
     * @param id
     */
    public void setId(DiscoveryServerId id) {
        this.id = id;
    }

    /**
     * Getter for createTime
     *
     * @return createTime
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Setter for createTime
     *
     * @param createTime
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Getter for discoveryStartTime
     *
     * @return discoveryStartTime
     */
    public Date getDiscoveryStartTime() {
        return discoveryStartTime;
    }

    /**
     * Setter for discoveryStartTime
     *
     * @param discoveryStartTime
     */
    public void setDiscoveryStartTime(Date discoveryStartTime) {
        this.discoveryStartTime = discoveryStartTime;
    }

    /**
     * Getter for discoveryFinishTime
     *
     * @return discoveryFinishTime
     */
    public Date getDiscoveryFinishTime() {
        return discoveryFinishTime;
    }

    /**
     * Setter for discoveryFinishTime
     *
     * @param discoveryFinishTime
     */
    public void setDiscoveryFinishTime(Date discoveryFinishTime) {
        this.discoveryFinishTime = discoveryFinishTime;
    }

    /**
     * Getter for attemptedCount
     *
     * @return attemptedCount
     */
    public int getAttemptedCount() {
        return attemptedCount;
    }

    /**
     * Setter for attemptedCount
     *
     * @param attemptedCount
     */
    public void setAttemptedCount(int attemptedCount) {
        // No bounds check is made, so any int, including a negative one, is stored as given.
        this.attemptedCount = attemptedCount;
    }

     /**
     * Getter for workloadSpecificData
     *
     * @return workloadSpecificData
     */
    public String getWorkloadSpecificData() {
        return workloadSpecificData;
    }

    /**
     * Setter for workloadSpecificData
     *
     * @param workloadSpecificData
     */
    public void setWorkloadSpecificData(String workloadSpecificData) {
        this.workloadSpecificData = workloadSpecificData;
    }

    /**
     * Getter for lastModifiedDateTime
     *
     * @return lastModifiedDateTime
     */
    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    /**
     * Setter for lastModifiedDateTime
     *
     * @param lastModifiedDateTime
     */
    public void setLastModifiedDateTime(Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    /**
     * Getter for discoveryStatus
     *
     * @return discoveryStatus
     */
    public String getDiscoveryStatus() {
        return discoveryStatus;
    }

    /**
     * Setter for discoveryStatus
     *
     * @param discoveryStatus
     */
    public void setDiscoveryStatus(String discoveryStatus) {
        this.discoveryStatus = discoveryStatus;
    }
    
    /**
     * Reads the three key parts straight from id, so id must be set before this is called; null
     * dates and strings print as null.
     */
    @Override
    public String toString() {
        return "DiscoveryServerEntity [ "
        + "serverName: " + this.id.getServerName()
        + ", workloadType: " + this.id.getWorkloadType()
        + ", workloadSubType: " + this.id.getWorkloadSubType()
        + ", createTime: " + this.createTime
        + ", discoveryStartTime: " + this.discoveryStartTime
        + ", discoveryFinishTime: " + this.discoveryFinishTime
        + ", attemptedCount: " + this.attemptedCount
        + ", workloadSpecificData: " + this.workloadSpecificData
        + ", lastModifiedDateTime: " + this.lastModifiedDateTime
        + ", discoveryStatus: " + this.discoveryStatus + "]";
    }
}
