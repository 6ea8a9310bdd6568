/*
 * A mutable JPA entity for an MSSQL instance registered on a host, stored in the instance
 * repository table. Each instance eagerly loads its instance group through SCInstanceGroupKey and
 * its policies through a mapping table. MERGE cascades from the instance to those policies. The
 * registration time is kept as epoch seconds through DateToLongConverter. The state enum is
 * transient and never stored. The instance group name is hidden from JSON but still filterable.
 */
package com.cyvira.config.mssql.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.config.oracle.model.PolicyInfo;
import com.cyvira.nbenums.domain.enums.InstanceState;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
*
* MSSQL Instance registered on a host
*
*/
@Entity
@Table(name="DARS_SC_InstanceRepository", schema="DARS_MAIN")
public class MssqlInstance implements Serializable{

	private static final long serialVersionUID = 8700208952255586176L;

	@Id
	@Column(name = "SCInstanceKey")
	private long instanceId;

	@EnableNBFilter
	@Column(name = "ProvidergeneratedId")
	private String providerGeneratedId;

	@EnableNBFilter
	@Column(name = "InstanceName")
	private String instanceName;

	@EnableNBFilter
	@Column(name = "ClientName")
	private String hostName;

	@EnableNBFilter
	@Column(name = "SqlClusterName")
	private String sqlClusterName;

	@EnableNBFilter
	@Column(name = "ClusterType")
	private String clusterType;

	@EnableNBFilter
	@Column(name = "IgnoreUntil")
	private Long ignoreUntil;

	/**
	 * Round-trips at second precision; the millisecond part of any Date set here is lost on save.
	 */
	@EnableNBFilter
	@Column(name = "RegisteredDateTime")
	@Convert(converter=DateToLongConverter.class)
	private Date registeredTimeUTC;

	/**
	 * Not mapped to a column, so its value does not survive a load from the database.
	 */
	@Transient
	@EnableNBFilter
	private InstanceState state;

	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name = "SCInstanceGroupKey", referencedColumnName = "SCInstanceGroupKey")
	@EnableNBFilter(type="CyviRa.MssqlInstanceGroup",name="mssqlInstanceGroup")
	private MssqlInstanceGroup mssqlInstanceGroup;

	@JsonIgnore
	@EnableNBFilter 
	private String instanceGroupName;
	
	/**
	 * Eager with MERGE cascade, as on the instance group, but without the SUBSELECT fetch mode
	 * declared there.
	 */
	@OneToMany(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
	@JoinTable(name = "DARS_SC_Instance_Policy_Mapping", schema = "DARS_MAIN",
			joinColumns = @JoinColumn(name = "SCInstanceKey", referencedColumnName = "SCInstanceKey"),
			inverseJoinColumns = @JoinColumn(name = "PolicyKey", referencedColumnName = "PolicyKey"))
	@EnableNBFilter(type="CyviRa.PolicyInfo", name="policies")
	private List<PolicyInfo> policies = new ArrayList<>();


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

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceid(long instanceId) {
		this.instanceId = instanceId;
	}

	public String getProviderGeneratedId() {
		return providerGeneratedId;
	}

	public void setProviderGeneratedId(String providerGeneratedId) {
		this.providerGeneratedId = providerGeneratedId;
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

	public MssqlInstanceGroup getMssqlInstanceGroup() {
		return mssqlInstanceGroup;
	}

	public void setMssqlInstanceGroup(MssqlInstanceGroup mssqlInstanceGroup) {
		this.mssqlInstanceGroup = mssqlInstanceGroup;
	}

	public MssqlInstance() {
		
	}
	
	/**
	 * Unboxes the Integer id, so a null id throws NullPointerException. The registration time is
	 * set to the epoch start, Date(0), which the converter stores as 0.
	 */
	public MssqlInstance(Integer instanceId, String instanceName, String hostName) {
		this.instanceId = instanceId;
		this.instanceName = instanceName;
		this.hostName = hostName;
		this.setRegisteredTimeUTC(new Date(0));
	}

	/**
	 * new Date reads registeredDateTime as milliseconds, and the converter stores seconds, so 5000
	 * becomes 5 in the column. A null value throws NullPointerException on unboxing, as does a
	 * null id.
	 */
	public MssqlInstance(Integer instanceId, String generatedId, String instanceName, String hostName,
			String clusterType, Long registeredDateTime) {
		this.instanceId = instanceId;
		this.providerGeneratedId = generatedId;
		this.instanceName = instanceName;
		this.hostName = hostName;
		this.clusterType = clusterType;
		this.setRegisteredTimeUTC(new Date(registeredDateTime));
	}
	
	public List<PolicyInfo> getPolicyDetails() {
		return policies;
	}
	public void setPolicyDetails(List<PolicyInfo> policyInfo) {
		this.policies = policyInfo;
	}

	/**
	 * Prints only host, id and name; the group and policy list are left out, so they are not
	 * rendered.
	 */
	@Override
	public String toString() {
		return "MssqlInstance [hostName=" + hostName 
				+ ", instanceId=" + instanceId + ", instanceName=" + instanceName + "]";
	}
	
}
