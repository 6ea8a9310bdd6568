/*
 * Read-only JPA entity for AST_Discovery rows, keyed by the DiscoveryServer composite id. Each row
 * records an attempt count, a status string, a workload-specific data string and timestamps for
 * creation, start, finish and last change. Because of @Immutable, Hibernate issues no UPDATE for
 * changes to loaded instances, so the setters only change the in-memory copy; inserts and deletes
 * still go through.
 */
package com.cyvira.assetservice.providers.rhv.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Immutable
@Table(name = "AST_Discovery", schema = "NBWEBSVC", catalog = "NBDB")
public class RhvDiscovery implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Composite key of server name, workload type and subtype; all three must be set before
	 * persisting.
	 */
	@EmbeddedId
	private DiscoveryServer id;

	/**
	 * Primitive int, so a new instance starts at 0.
	 */
	@Basic
	@Column(name = "AttemptedCount")
	private int attemptedCount;

	@Basic
	@Column(name = "WorkloadSpecificData")
	private String workloadSpecificData;

	/**
	 * TIMESTAMP keeps both the date and the time of day, not only the date.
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
	 * Hibernate fills this with the current time when it writes the entity, replacing any value
	 * set through the setter.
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

	@Basic
	@Column(name = "DiscoveryStatus")
	private String discoveryStatus;

	public DiscoveryServer getId() {
		return id;
	}

	public void setId(DiscoveryServer id) {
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

	public String getDiscoveryStatus() {
		return discoveryStatus;
	}

	public void setDiscoveryStatus(String discoveryStatus) {
		this.discoveryStatus = discoveryStatus;
	}

	/**
	 * Dereferences id, so the id must be set before this is called; the label reads
	 * DiscoveryServerEntity, not the class name.
	 */
	@Override
	public String toString() {
		return "DiscoveryServerEntity [ " + "serverName: " + this.id.getServerName() + ", workloadType: "
				+ this.id.getWorkloadType() + ", workloadSubType: " + this.id.getWorkloadSubType() + ", createTime: "
				+ this.createTime + ", discoveryStartTime: " + this.discoveryStartTime + ", discoveryFinishTime: "
				+ this.discoveryFinishTime + ", attemptedCount: " + this.attemptedCount + ", workloadSpecificData: "
				+ this.workloadSpecificData + ", lastModifiedDateTime: " + this.lastModifiedDateTime
				+ ", discoveryStatus: " + this.discoveryStatus + "]";
	}
}
