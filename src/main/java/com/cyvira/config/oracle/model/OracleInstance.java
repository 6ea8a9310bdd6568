/*
 * Maps one row of DARS_MAIN.DARS_OC_InstanceRepositoryWeb, keyed by OCInstanceKey, to a record of
 * an Oracle instance. The record covers host, home directory, state, group and RAC links, backup
 * routing, user names, TNS entries and policy strings. Hibernate's @Immutable means changes made
 * through the setters stay in memory and are not written back on flush. InstanceGroup gathers
 * these objects into its member set through the shared OCInstanceGroupKey column. The
 * all-arguments constructor builds a populated object in a single call.
 */
package com.cyvira.config.oracle.model;

import com.cyvira.nbenums.domain.enums.InstanceState;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

@Entity
@Table(name = "DARS_OC_InstanceRepositoryWeb", schema = "DARS_MAIN")
@Immutable
public class OracleInstance implements Serializable {

	/**
	 * Pins the serialized form's version; changing it makes previously serialized objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8700208952255586176L;

	@Id
	@Column(name = "OCInstanceKey")
	private Integer id;

	@EnableNBFilter
	@Column(name = "InstanceName")
	private String instanceName;

	@EnableNBFilter
	@Column(name = "ClientName")
	private String hostName;

	/**
	 * The nested InstanceStateConverter converts the Inactive column to and from InstanceState, so
	 * this field holds an enum value rather than the raw column value.
	 */
	@EnableNBFilter
	@Convert(converter = InstanceState.InstanceStateConverter.class)
	@Column(name = "Inactive")
	private InstanceState state;

	/**
	 * HomeDir and TnsAdmin are kept as plain strings; no path checks are made on them.
	 */
	@Column(name = "HomeDir")
	private String oracleHome;

	@Column(name = "TnsAdmin")
	private String tnsAdmin;

	@EnableNBFilter
	@Column(name = "InstanceGroupName")
	private String instanceGroup;

	/**
	 * Maps the same OCInstanceGroupKey column that InstanceGroup uses as the join column for its
	 * member set. Nothing here checks the group name field against it.
	 */
	@Column(name = "OCInstanceGroupKey")
	private Integer instanceGroupId;

	@EnableNBFilter
	@Column(name = "InstanceType")
	private String instanceType;

	/**
	 * Holds the OCRACKey of an OracleDatabase row as a bare Integer with no mapped association, so
	 * that database record has to be loaded separately.
	 */
	@EnableNBFilter
	@Column(name = "OCRACKey")
	private Integer oracleRACId;

	@EnableNBFilter
	@Column(name = "Priority")
	private Integer backupPriority;

	@EnableNBFilter
	@Column(name = "BackupClientName")
	private String backupHost;
	
	/**
	 * Stored as a Long, like RegisteredDateTime on OracleDatabase; no time conversion is applied.
	 */
	@EnableNBFilter
	@Column(name = "RegisteredDateTime")
	private Long registeredTimeUTC;

	/**
	 * Maps the UpdateVerifier column, which InstanceGroup and OracleDatabase expose as
	 * updateVerifier; here the accessors are getVerifier and setVerifier.
	 */
	@Column(name = "UpdateVerifier")
	private Long verifier;

	@Column(name = "UnixUser")
	private String unixUsername;

	@Column(name = "WinUser")
	private String winUsername;

	@Column(name = "WinDomain")
	private String winDomainName;

	@Column(name = "OraUser")
	private String oracleUsername;

	@Column(name = "OraTns")
	private String oracleTNS;

	@Column(name = "RmanUser")
	private String rmanUsername;

	@Column(name = "RmanTns")
	private String rmanTNS;

	@Column(name = "WalletTns")
	private String oracleWalletTNS;

	@Column(name = "WalletPath")
	private String oracleWalletPath;
	
	/**
	 * Both policy strings are kept exactly as read from their columns, with no parsing; the
	 * all-arguments constructor leaves both null.
	 */
	@EnableNBFilter
	@Column(name = "policies")
	private String policies;
	
	@EnableNBFilter
	@Column(name = "instanceGroupPolicies")
	private String instanceGroupPolicies;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public InstanceState getState() {
		return state;
	}

	public void setState(InstanceState state) {
		this.state = state;
	}

	public String getOracleHome() {
		return oracleHome;
	}

	public void setOracleHome(String oracleHome) {
		this.oracleHome = oracleHome;
	}

	public String getTnsAdmin() {
		return tnsAdmin;
	}

	public void setTnsAdmin(String tnsAdmin) {
		this.tnsAdmin = tnsAdmin;
	}

	public String getInstanceGroup() {
		return instanceGroup;
	}

	public void setInstanceGroup(String instanceGroup) {
		this.instanceGroup = instanceGroup;
	}

	public Integer getInstanceGroupId() {
		return instanceGroupId;
	}

	public void setInstanceGroupId(Integer instanceGroupId) {
		this.instanceGroupId = instanceGroupId;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}

	public Integer getOracleRACId() {
		return oracleRACId;
	}

	public void setOracleRACId(Integer oracleRACId) {
		this.oracleRACId = oracleRACId;
	}

	public Integer getBackupPriority() {
		return backupPriority;
	}

	public void setBackupPriority(Integer backupPriority) {
		this.backupPriority = backupPriority;
	}

	public String getBackupHost() {
		return backupHost;
	}

	public void setBackupHost(String backupHost) {
		this.backupHost = backupHost;
	}

	public Long getRegisteredTimeUTC() {
		return registeredTimeUTC;
	}

	public void setRegisteredTimeUTC(Long registeredTimeUTC) {
		this.registeredTimeUTC = registeredTimeUTC;
	}

	public Long getVerifier() {
		return verifier;
	}

	public void setVerifier(Long verifier) {
		this.verifier = verifier;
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

	public String getRmanTNS() {
		return rmanTNS;
	}

	public void setRmanTNS(String rmanTNS) {
		this.rmanTNS = rmanTNS;
	}

	public String getOracleWalletTNS() {
		return oracleWalletTNS;
	}

	public void setOracleWalletTNS(String oracleWalletTNS) {
		this.oracleWalletTNS = oracleWalletTNS;
	}

	public String getOracleWalletPath() {
		return oracleWalletPath;
	}

	public void setOracleWalletPath(String oracleWalletPath) {
		this.oracleWalletPath = oracleWalletPath;
	}
	
	/**
	 * No-argument constructor that JPA needs to create objects when loading rows.
	 */
	public OracleInstance() {}
	
	/**
	 * Parameters are positional and ordered differently from the fields; for example,
	 * registeredTimeUTC comes before backupPriority, so callers must match this list exactly. The
	 * oracleRACKey argument fills oracleRACId, so passing 7 there makes getOracleRACId() return 7.
	 * The policies and instanceGroupPolicies fields are not set here and stay null.
	 */
	public OracleInstance(Integer id, String instanceName, String hostName, InstanceState state,
			String oracleHome, String tnsAdmin, String instanceGroup, Integer instanceGroupId,
			String instanceType, Integer oracleRACKey, Long registeredTimeUTC, Integer backupPriority,
			String backupHost, Long verifier, String unixUsername, String winUsername, String winDomainName,
			String oracleUsername, String oracleTNS,
			String rmanUsername, String rmanTNS, String oracleWalletTNS, String oracleWalletPath) {
		this.id = id;
		this.instanceName = instanceName;
		this.hostName = hostName;
		this.state = state;
		this.oracleHome = oracleHome;
		this.tnsAdmin = tnsAdmin;
		this.instanceGroup = instanceGroup;
		this.instanceGroupId = instanceGroupId;
		this.instanceType = instanceType;
		this.oracleRACId = oracleRACKey;
		this.backupPriority = backupPriority;
		this.backupHost = backupHost;
		this.registeredTimeUTC = registeredTimeUTC;
		this.verifier = verifier;
		this.unixUsername = unixUsername;
		this.winUsername = winUsername;
		this.winDomainName = winDomainName;
		this.oracleUsername = oracleUsername;
		this.oracleTNS = oracleTNS;
		this.rmanUsername = rmanUsername;
		this.rmanTNS = rmanTNS;
		this.oracleWalletPath = oracleWalletPath;
		this.oracleWalletTNS = oracleWalletTNS;
	}

	@Override
	public String toString() {
		// Lists the identity, host, group, RAC, backup, user name, TNS and state fields, but
		// leaves out both wallet fields and both policy strings. It labels oracleRACId as
		// oracleRACKey, so logs show that label.
		return "OracleInstance [hostName=" + hostName + ", id=" + id + ", instanceGroup="
				+ instanceGroup + ", instanceGroupId=" + instanceGroupId + ", instanceName=" + instanceName
				+ ", instanceType=" + instanceType + ", oracleHome=" + oracleHome + ", oracleRACKey="
				+ oracleRACId + ", backupPriority=" + backupPriority
				+ ", backupHost=" + backupHost + ", oracleTNS=" + oracleTNS + ", oracleUsername=" + oracleUsername
				+ ", registeredTimeUTC=" + registeredTimeUTC + ", rmanTNS=" + rmanTNS + ", rmanUsername="
				+ rmanUsername + ", state=" + state + ", tnsAdmin=" + tnsAdmin + ", unixUsername=" + unixUsername
				+ ", verifier=" + verifier  + ", winDomainName=" + winDomainName + ", winUsername="
				+ winUsername + "]";
	}

	public String getPolicies() {
		return policies;
	}

	public void setPolicies(String policies) {
		this.policies = policies;
	}

	public String getInstanceGroupPolicies() {
		return instanceGroupPolicies;
	}

	public void setInstanceGroupPolicies(String instanceGroupPolicies) {
		this.instanceGroupPolicies = instanceGroupPolicies;
	}	
}
