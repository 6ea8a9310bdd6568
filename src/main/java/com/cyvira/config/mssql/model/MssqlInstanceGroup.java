/*
 * A mutable JPA entity for a logical group of MSSQL instances. It holds the group key, name and
 * credential key, plus the group's policies, loaded eagerly through a mapping table. MssqlInstance
 * points at a group through the same SCInstanceGroupKey column. The name must be non-empty under
 * Bean Validation and is exposed to filtering, as is the policy list under "policies".
 * MSSQLInstanceGroupDto carries the matching id, name and credential id for the API.
 */
package com.cyvira.config.mssql.model;

import com.cyvira.config.oracle.model.PolicyInfo;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.validator.constraints.NotEmpty;

/**
*
* MSSQL Instance group represents logical group to manage MSSQL instances
*
*/
@Entity
@Table(name= "DARS_SC_InstanceGroup", schema="DARS_MAIN")
public class MssqlInstanceGroup implements Serializable {

	/**
	 * No generation strategy is declared, so the key must be set before the group is persisted.
	 */
	@Id
	@Column(name= "SCInstanceGroupKey")
	private Integer scInstanceGroupKey;
	@EnableNBFilter
	@NotEmpty(message="common.error.IsBlank")
	private String instanceGroupName;
	@Column(name= "SCCredentialKey")
	private Integer scCredentialKey;

	/**
	 * SUBSELECT fetches the policies of all loaded groups in one extra query. MERGE cascades a
	 * merge of the group to its policies.
	 */
	@OneToMany(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
	@Fetch(FetchMode.SUBSELECT)
	@JoinTable(name = "DARS_SC_Instance_Group_Policy_Mapping", schema = "DARS_MAIN",
			joinColumns = @JoinColumn(name = "SCInstanceGroupKey", referencedColumnName = "SCInstanceGroupKey"),
			inverseJoinColumns = @JoinColumn(name = "PolicyKey", referencedColumnName = "PolicyKey"))
	@EnableNBFilter(type="CyviRa.PolicyInfo",name="policies")
	private List<PolicyInfo> policies = new ArrayList<>();
	
	public Integer getScInstanceGroupKey() {
		return scInstanceGroupKey;
	}
	public void setScInstanceGroupKey(Integer scInstanceGroupKey) {
		this.scInstanceGroupKey = scInstanceGroupKey;
	}
	public String getInstanceGroupName() {
		return instanceGroupName;
	}
	public void setInstanceGroupName(String instanceGroupName) {
		this.instanceGroupName = instanceGroupName;
	}
	public Integer getScCredentialKey() {
		return scCredentialKey;
	}
	public void setScCredentialKey(Integer scCredentialKey) {
		this.scCredentialKey = scCredentialKey;
	}
	/**
	 * Leaves the policy list at its initial empty list.
	 */
	public MssqlInstanceGroup(Integer groupId, String groupName, Integer credID) {
		this.scInstanceGroupKey = groupId;
		this.instanceGroupName = groupName;
		this.scCredentialKey = credID;
	}
	/**
	 * The no-argument constructor JPA needs to create instances.
	 */
	public MssqlInstanceGroup() {
		
	}
	public List<PolicyInfo> getPolicies() {
		return policies;
	}
	/**
	 * Replaces the list reference and accepts null.
	 */
	public void setPolicies(List<PolicyInfo> policyInfo) {
		this.policies = policyInfo;
	}
	
}
