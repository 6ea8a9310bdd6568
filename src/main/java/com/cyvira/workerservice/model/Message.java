/*
 * JPA entity mapped to table WS_Message in schema NBWEBSVC of catalog NBDB, one row per work item.
 * The database assigns the id on insert, while workload type, payload, status, retry count and
 * create time are set through setters.
 */
package com.cyvira.workerservice.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A queued work item: the workload and JSON payload (with its "action") of one workflow to run,
 * where it stands and how often it was retried. Picked up oldest first while CREATED.
 */
@Entity
@Table(name = "WS_Message", schema = "NBWEBSVC", catalog = "NBDB")
public class Message {

	/**
	 * IDENTITY generation leaves workItemId null until the row is inserted, and with no setter the
	 * application cannot assign it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "WorkItemId")
	private Long workItemId;

	/**
	 * WorkloadTypeConverter turns the enum into the column value and back, so the column holds the
	 * converter's encoding, which need not be the enum name.
	 */
	@Convert(converter = WorkloadType.WorkloadTypeConverter.class)
	@Column(name = "WorkloadType")
	private WorkloadType workloadType;

	@Column(name = "Payload")
	private String payload;

	/**
	 * Stored through StatusConverter in the same way as workloadType.
	 */
	@Convert(converter = Status.StatusConverter.class)
	@Column(name = "Status")
	private Status status;

	/**
	 * Primitive int, so a new message starts at 0 retries.
	 */
	@Column(name = "RetryCount")
	private int retryCount;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CreateTime")
	private Date createTime;

	public Long getWorkItemId() {
		return workItemId;
	}

	public WorkloadType getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(WorkloadType workloadType) {
		this.workloadType = workloadType;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
