/*
 * A read-only JPA entity over the availability-group instance table, with one row per instance
 * keyed by SCInstanceKey. Each row holds the instance's name, host, SQL cluster name and type, an
 * ignore-until value and its registration time. It links to its availability group by a plain key
 * value, not a mapped relationship. That key is hidden from JSON but kept for filtering.
 */
package com.cyvira.config.mssql.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Immutable;

/**
*
* MSSQL Availability group Replica
*
*/
@Entity
@Immutable
@Table(name="DARS_SC_AGInstanceRepository", schema="DARS_MAIN")
public class MssqlAvailabilityGroupReplica implements Serializable{

	private static final long serialVersionUID = -5548923461791196424L;

	@Id
	@Column(name = "SCInstanceKey")
	private long instanceId;

	@EnableNBFilter
	@Column(name = "InstanceName")
	private String instanceName;

	/**
	 * The ClientName column is exposed under the property name hostName.
	 */
	@EnableNBFilter
	@Column(name = "ClientName")
	private String hostName;

	@EnableNBFilter
	@Column(name = "SqlClusterName")
	private String sqlClusterName;

	@EnableNBFilter
	@Column(name = "ClusterType")
	private String clusterType;

	/**
	 * Stored as a raw Long with no converter, unlike registeredTimeUTC, so it is not turned into a
	 * Date.
	 */
	@EnableNBFilter
	@Column(name = "IgnoreUntil")
	private Long ignoreUntil;

	/**
	 * Passes through DateToLongConverter, so only whole seconds survive a round trip.
	 */
	@EnableNBFilter
	@Column(name = "InstanceRegisteredDateTime")
	@Convert(converter=DateToLongConverter.class)
	private Date registeredTimeUTC;

	@Transient
	@EnableNBFilter
	private String state;

	@JsonIgnore
	@EnableNBFilter
	@Column(name = "SCAvailabilityGroupKey_")
	private Long scAvailabilityGroupKey;

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getSqlClusterName() {
		return sqlClusterName;
	}

	public void setSqlClusterName(String sqlClusterName) {
		this.sqlClusterName = sqlClusterName;
	}

	public String getClusterType() {
		return clusterType;
	}

	public void setClusterType(String clusterType) {
		this.clusterType = clusterType;
	}

	public Long getIgnoreUntil() {
		return ignoreUntil;
	}

	public void setIgnoreUntil(Long ignoreUntil) {
		this.ignoreUntil = ignoreUntil;
	}

	public Date getRegisteredTimeUTC() {
		return registeredTimeUTC;
	}

	public void setRegisteredTimeUTC(Date registeredTimeUTC) {
		this.registeredTimeUTC = registeredTimeUTC;
	}
	
}
