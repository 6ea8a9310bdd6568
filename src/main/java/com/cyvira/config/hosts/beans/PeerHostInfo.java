/*
 * Describes a peer host by name, id, client name and subject name, with flags for test connections
 * and automatic mapping updates. hostClientName is excluded from Jackson JSON by @JsonIgnore but
 * still appears in toString.
 */
package com.cyvira.config.hosts.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class PeerHostInfo {

	private String hostName;
	private String hostId;
	@JsonIgnore
	private String hostClientName;
	private Boolean isTestConnection;
	private String subjectName;
	private Boolean autoUpdateMapping;

	/**
	 * Only this constructor sets the defaults isTestConnection=false and autoUpdateMapping=true.
	 */
	public PeerHostInfo() {
		isTestConnection = false;
		autoUpdateMapping = true;
	}

	/**
	 * Does not chain to the no-arg constructor, so both Boolean flags stay null. For example,
	 * getAutoUpdateMapping on an instance built here returns null, not true.
	 */
	public PeerHostInfo(String hostName, String hostId) {
		this.hostName = hostName;
		this.hostId = hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getHostClientName() {
		return hostClientName;
	}

	public void setHostClientName(String hostClientName) {
		this.hostClientName = hostClientName;
	}

	public Boolean getIsTestConnection() {
		return isTestConnection;
	}

	public void setIsTestConnection(Boolean isTestConnection) {
		this.isTestConnection = isTestConnection;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public Boolean getAutoUpdateMapping() {
		return autoUpdateMapping;
	}

	public void setAutoUpdateMapping(Boolean autoUpdateMapping) {
		this.autoUpdateMapping = autoUpdateMapping;
	}

	/**
	 * Labels autoUpdateMapping as AutoUpdateMapping in the output.
	 */
	@Override
	public String toString() {
		return "PeerHostInfo [hostName=" + hostName + ", hostId=" + hostId + ", hostClientName=" + hostClientName + ", isTestConnection=" + isTestConnection
				+ ", subjectName=" + subjectName + ", AutoUpdateMapping=" + autoUpdateMapping + "]";
	}
}
