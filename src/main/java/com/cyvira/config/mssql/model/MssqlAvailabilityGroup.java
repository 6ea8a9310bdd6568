/*
 * A read-only JPA entity over the table of availability groups with registered instances;
 * @Immutable makes Hibernate ignore changes to loaded rows. Each group has a key, name, cluster
 * name and a group id held as a string over a UUID column. It also carries its policies, loaded
 * eagerly through a mapping table. Most fields are marked for filtering, and the policy list is
 * filtered as type CyviRa.PolicyInfo under the name "policies".
 */
package com.cyvira.config.mssql.model;

import com.cyvira.config.oracle.model.PolicyInfo;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Immutable;

/**
 *
 * MSSQL Availability group
 *
 */
@Entity
@Immutable
@Table(name="DARS_SC_AGWithRegisteredInstances", schema="DARS_MAIN")
public class MssqlAvailabilityGroup implements Serializable {

	private static final long serialVersionUID = 8700208952255586176L;

	/**
	 * This key column is also the referenced column of the policy join table, and replicas carry
	 * the same column name to point at their group.
	 */
	@Id
	@Column(name = "SCAvailabilityGroupKey_")
	private long id;

	@EnableNBFilter
	@Column(name = "AvailabilityGroupName")
	private String availabilityGroupName;

	@EnableNBFilter
	@Column(name = "ClusterName")
	private String clusterName;

	/**
	 * Written through StringToUuidConverter, so a string that is not a valid UUID is stored as
	 * null. The filter names the GroupId column explicitly.
	 */
	@EnableNBFilter(column="GroupId")
	@Column(name = "GroupId")
	@Convert(converter = StringToUuidConverter.class)
	private String availabilityGroupId;

	/**
	 * SUBSELECT loads the policies of every group from one query in a single second query, instead
	 * of one query per group. MERGE cascades a merge of the group to its policies.
	 */
	@OneToMany(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	@JoinTable(name = "DARS_SC_AvailabilityGroup_Policy_Mapping", schema = "DARS_MAIN",
			joinColumns = @JoinColumn(name = "SCAvailabilityGroupKey", referencedColumnName = "SCAvailabilityGroupKey_"),
			inverseJoinColumns = @JoinColumn(name = "PolicyKey", referencedColumnName = "PolicyKey"))
	@EnableNBFilter(type="CyviRa.PolicyInfo",name="policies")
	private List<PolicyInfo> policies = new ArrayList<>();

	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAvailabilityGroupName() {
		return availabilityGroupName;
	}

	public void setAvailabilityGroupName(String availabilityGroupName) {
		this.availabilityGroupName = availabilityGroupName;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getAvailabilityGroupId() {
		return availabilityGroupId;
	}

	public void setAvailabilityGroupId(String availabilityGroupId) {
		this.availabilityGroupId = availabilityGroupId;
	}

	/**
	 * Exposes the serialization version constant through a static getter.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * The accessor names differ from the field, so bean-property tools such as Jackson see
	 * "policyDetails", while JPA, annotated on fields, maps the field "policies".
	 */
	public List<PolicyInfo> getPolicyDetails() {
		return policies;
	}
	/**
	 * Replaces the list reference itself and accepts null.
	 */
	public void setPolicyDetails(List<PolicyInfo> policyInfo) {
		this.policies = policyInfo;
	}

}
