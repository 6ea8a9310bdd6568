/*
 * Maps one row of DARS_MAIN.DARS_OC_InstanceGroupRepositoryWeb, keyed by OCInstanceGroupKey, to a
 * group record. The record holds credential and connection settings, plus the OracleInstance rows
 * that share its key. The instance set is loaded eagerly with the group, and every JPA cascade
 * operation on the group passes on to its members. The getters and setters expose each column as
 * is, with no checks or conversion.
 */
package com.cyvira.config.oracle.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name="DARS_OC_InstanceGroupRepositoryWeb", schema="DARS_MAIN")
public class InstanceGroup implements Serializable{
	
	/**
	 * No generation strategy is declared, so the caller must assign this key before the group is
	 * persisted.
	 */
	@Id
	@Column(name="OCInstanceGroupKey")
	private Integer ocInstanceGroupKey;
	
	@Column(name="UpdateVerifier")
	private Long updateVerifier;

	@Column(name="InstanceGroupName")
	@EnableNBFilter
	private String groupName;
	
	@Column(name="OCCredSetKey")
	private Integer ocCredSetKey;

	/**
	 * Both timestamps are java.util.Date values that only their setters fill; nothing in this
	 * class stamps them on save.
	 */
	@Column(name="CreatedDateTime")
	private Date createdDateTime;
	
	@Column(name="LastModifiedDateTime")
	private Date lastModifiedDateTime;
	
	@Column(name="UnixUser")
	private String unixUsername;
	
	@Column(name="WinUser")
	private String winUsername;
	
	@Column(name="WinDomain")
	private String winDomainName;
	
	@Column(name="OraUser")
	private String oracleUsername;
	
	@Column(name="OraTns")
	private String oracleTNS;
	
	@Column(name="RmanUser")
	private String rmanUsername;
	
	@Column(name="RmanTns")
	private String rmanTns;
	
	@Column(name="WalletTns")
	private String oracleWalletTNS;
	
	@Column(name="WalletPath")
	private String oracleWalletPath;
	
	/**
	 * The join column names OCInstanceGroupKey on the instance table, which OracleInstance also
	 * maps as instanceGroupId, so a member's group shows up both here and in that field.
	 * OracleInstance does not override equals or hashCode, so this HashSet tells members apart by
	 * object identity. The set starts empty rather than null, so a new group can be iterated or
	 * added to at once.
	 */
	@OneToMany(targetEntity=OracleInstance.class, fetch=FetchType.EAGER, cascade=CascadeType.ALL)
	@JoinColumn(name="OCInstanceGroupKey")
	private Set<OracleInstance> oracleInstances = new HashSet<>();
	
	@EnableNBFilter
	@Column(name = "policies")
	private String policies;

	public Integer getOcInstanceGroupKey() {
		return ocInstanceGroupKey;
	}

	public void setOcInstanceGroupKey(Integer ocInstanceGroupKey) {
		this.ocInstanceGroupKey = ocInstanceGroupKey;
	}

	public Long getUpdateVerifier() {
		return updateVerifier;
	}

	public void setUpdateVerifier(Long updateVerifier) {
		this.updateVerifier = updateVerifier;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Integer getOcCredSetKey() {
		return ocCredSetKey;
	}

	public void setOcCredSetKey(Integer ocCredSetKey) {
		this.ocCredSetKey = ocCredSetKey;
	}

	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	public void setLastModifiedDateTime(Date lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}

	public String getUnixUsername() {
		return unixUsername;
	}

	public void setUnixUsername(String unixUsername) {
		this.unixUsername = unixUsername;
	}

	public String getWinUsername() {
		return winUsername;
	}

	public void setWinUsername(String winUsername) {
		this.winUsername = winUsername;
	}

	public String getWinDomainName() {
		return winDomainName;
	}

	public void setWinDomainName(String winDomainName) {
		this.winDomainName = winDomainName;
	}

	public String getOracleUsername() {
		return oracleUsername;
	}

	public void setOracleUsername(String oracleUsername) {
		this.oracleUsername = oracleUsername;
	}

	public String getOracleTNS() {
		return oracleTNS;
	}

	public void setOracleTNS(String oracleTNS) {
		this.oracleTNS = oracleTNS;
	}

	public String getRmanUsername() {
		return rmanUsername;
	}

	public void setRmanUsername(String rmanUsername) {
		this.rmanUsername = rmanUsername;
	}

	public String getRmanTns() {
		return rmanTns;
	}

	public void setRmanTns(String rmanTns) {
		this.rmanTns = rmanTns;
	}

	public String getOracleWalletPath() {
		return oracleWalletPath;
	}

	public void setOracleWalletPath(String oracleWalletPath) {
		this.oracleWalletPath = oracleWalletPath;
	}

	public String getOracleWalletTNS() {
		return oracleWalletTNS;
	}

	public void setOracleWalletTNS(String oracleWalletTNS) {
		this.oracleWalletTNS = oracleWalletTNS;
	}
	
	public String getPolicies() {
		return policies;
	}

	public void setPolicies(String policies) {
		this.policies = policies;
	}

	/**
	 * Returns the live set, not a copy, so adding or removing members through it changes this
	 * group's collection directly.
	 */
	public Set<OracleInstance> getOracleInstances() {
		return oracleInstances;
	}

	/**
	 * Replaces the set reference outright; passing null leaves getOracleInstances returning null,
	 * because no empty default is restored.
	 */
	public void setOracleInstances(Set<OracleInstance> oracleInstances) {
		this.oracleInstances = oracleInstances;
	}
}
