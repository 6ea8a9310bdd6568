/*
 * Composite key made of server name, workload type and workload subtype, embedded as the id of
 * RhvDiscovery, so one discovery row exists per combination of the three.
 */
package com.cyvira.assetservice.providers.rhv.model;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DiscoveryServer implements Serializable {

	private static final long serialVersionUID = 1L;

	@Basic
	@Column(name = "ServerName")
	private String serverName; // part of the composite primary key.

	@Basic
	@Column(name = "WorkloadType")
	private String workloadType; // part of the composite primary key.

	@Basic
	@Column(name = "WorkloadSubType")
	private String workloadSubType; // part of the composite primary key.

	/**
	 * JPA needs this no-argument constructor to create the embeddable when it loads a row.
	 */
	public DiscoveryServer() {
	}

	/**
	 * Sets all three key parts at once, ready to use as an RhvDiscovery id.
	 */
	public DiscoveryServer(String serverName, String workloadType, String workloadSubType) {
		this.serverName = serverName;
		this.workloadType = workloadType;
		this.workloadSubType = workloadSubType;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(String workloadType) {
		this.workloadType = workloadType;
	}

	public String getWorkloadSubType() {
		return workloadSubType;
	}

	public void setWorkloadSubType(String workloadSubType) {
		this.workloadSubType = workloadSubType;
	}

}
