/*
 * Holds the outcome of a host connection check: a ConnectionDecision, how many minutes it may be
 * kept, an error code and message, and the host id and subject name it applies to. The audit data
 * is kept for in-process use only, because @JsonIgnore keeps both audit fields out of Jackson
 * JSON. The four-argument constructor leaves hostId, subjectName, skipUpdateCache and both audit
 * fields null.
 */
package com.cyvira.config.hosts.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.config.hosts.constants.ConnectionDecision;

import java.util.List;

public class HostStatus {

	private ConnectionDecision connectionDecision;
	private int timeToLiveInMin;
	private int errorCode;
	private String errorMessage;
	private String hostId;
	private String subjectName;
	/**
	 * This is a Boolean rather than a boolean, so it has three states. Callers that unbox it while
	 * it is still null get a NullPointerException.
	 */
	private Boolean skipUpdateCache;

	@JsonIgnore
	private AuditHostInfo auditData;

	@JsonIgnore
	private List<AuditDataDetails> auditDetailslist;

	public HostStatus() {
		super();
	}

	public HostStatus(ConnectionDecision connectionDecision, int timeToLiveInMin, int errorCode, String errorMessage) {
		this.connectionDecision = connectionDecision;
		this.timeToLiveInMin = timeToLiveInMin;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public ConnectionDecision getConnectionDecision() {
		return connectionDecision;
	}

	/**
	 * Writes the same field as setConnectionDecision. Under Jackson bean naming, the two setters
	 * map to different property names: connection and connectionDecision.
	 */
	public void setConnection(ConnectionDecision connection) {
		this.connectionDecision = connection;
	}

	public int getTimeToLiveInMin() {
		return timeToLiveInMin;
	}

	public void setTimeToLiveInMin(int timeToLiveInMin) {
		this.timeToLiveInMin = timeToLiveInMin;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public AuditHostInfo getAuditData() {
		return auditData;
	}

	public void setAuditData(AuditHostInfo auditData) {
		this.auditData = auditData;
	}

	public List<AuditDataDetails> getAuditDetailslist() {
		return auditDetailslist;
	}

	public void setAuditDetailslist(List<AuditDataDetails> auditDetailsList) {
		this.auditDetailslist = auditDetailsList;
	}

	public void setConnectionDecision(ConnectionDecision connectionDecision) {
		this.connectionDecision = connectionDecision;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Boolean getSkipUpdateCache() {
		return skipUpdateCache;
	}

	public void setSkipUpdateCache(Boolean skipUpdateCache) {
		this.skipUpdateCache = skipUpdateCache;
	}

	/**
	 * Leaves out skipUpdateCache and both audit fields.
	 */
	@Override
	public String toString() {
		return "HostStatus [connectionDecision=" + connectionDecision + ", timeToLiveInMin=" + timeToLiveInMin
				+ ", errorCode=" + errorCode + ", errorMessage=" + errorMessage +
				", hostId=" + hostId + ", subjectName=" + subjectName + "]";
	}

}
