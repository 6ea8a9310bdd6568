/*
 * Maps one row of DARS_MAIN.DARS_OC_RACRepositoryWeb, keyed by OCRACKey, to a database record. The
 * record holds identifiers, state, RAC layout, connection endpoint and credential columns. Every
 * accessor passes its field through unchanged except getRacType, which rewrites one stored value
 * on the way out. In several places the field names differ from the column names, such as
 * loadBalanceNodeCount for LoadBalanceNumber.
 */
package com.cyvira.config.oracle.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "DARS_OC_RACRepositoryWeb", schema="DARS_MAIN")
public class OracleDatabase implements Serializable{
	/**
	 * No generation strategy is declared, so the caller must assign this key before persisting;
	 * OracleInstance refers to it through its OCRACKey column.
	 */
	@Id
	@Column(name="OCRACKey")
	private Integer databaseKey;
	
	@Column(name="DatabaseUniqueName")
	@EnableNBFilter
	private String dbUniqueName;
	
	@Column(name="DatabaseID")
	@EnableNBFilter
	private String dbid;
	
	/**
	 * The Inactive column is held here as a raw Integer, whereas OracleInstance maps the
	 * same-named column through an InstanceState converter; this class does no conversion.
	 */
	@Column(name="Inactive")
	@EnableNBFilter
	private Integer state;
	
	@Column(name="RACType")
	@EnableNBFilter
	private String racType;
	
	@Column(name="ScanName")
	@EnableNBFilter
	private String scanName;
	
	@Column(name="ServiceName")
	@EnableNBFilter
	private String serviceName;
	
	@Column(name="Port")
	private Integer port;
	
	@Column(name="OSType")
	@EnableNBFilter
	private String osType;
	
	/**
	 * Held as a Long, unlike the Date timestamps on InstanceGroup; this class does not interpret
	 * its unit.
	 */
	@Column(name="RegisteredDateTime")
	private Long registeredDateTime;
	
	/**
	 * Filled from the LoadBalanceNumber column and read or written only through
	 * getloadBalanceNodeCount and setloadBalanceNodeCount.
	 */
	@Column(name="LoadBalanceNumber")
	private Integer loadBalanceNodeCount;
	
	@Column(name="UpdateVerifier")
	private Long updateVerifier;
	
	@Column(name="OraUser")
	private String oracleUsername;
	
	@Column(name="OraTns")
	private String oracleTNS;
	
	@Column(name="RmanUser")
	private String rmanUsername;
	
	@Column(name="RmanTns")
	private String rmanTNS;
	
	@Column(name = "WalletPath")
	private String oracleWalletPath;
	
	@EnableNBFilter
	@Column(name = "policies")
	private String policies;
	

	public Integer getDatabaseKey() {
		return databaseKey;
	}

	public void setDatabaseKey(Integer databaseKey) {
		this.databaseKey = databaseKey;
	}

	public String getDbUniqueName() {
		return dbUniqueName;
	}

	public void setDbUniqueName(String dbUniqueName) {
		this.dbUniqueName = dbUniqueName;
	}

	public String getDbid() {
		return dbid;
	}

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	//Maps the stored "RACOneNode" value to "RAC_ONE_NODE"; other values are returned unchanged
	public String getRacType() {
		if("RACOneNode".equals(racType)) 
			return "RAC_ONE_NODE";
		else
			return racType;
	}

	public void setRacType(String inputRacType) {
		this.racType = inputRacType;
	}

	public String getScanName() {
		return scanName;
	}

	public void setScanName(String inputScanName) {
		this.scanName = inputScanName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String inputServiceName) {
		this.serviceName = inputServiceName;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer inputPort) {
		this.port = inputPort;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String inputOsType) {
		this.osType = inputOsType;
	}

	public Long getRegisteredDateTime() {
		return registeredDateTime;
	}

	public void setRegisteredDateTime(Long inputRegisteredDateTime) {
		this.registeredDateTime = inputRegisteredDateTime;
	}

	public Integer getloadBalanceNodeCount() {
		return loadBalanceNodeCount;
	}

	public void setloadBalanceNodeCount(Integer inputloadBalanceNodeCount) {
		this.loadBalanceNodeCount = inputloadBalanceNodeCount;
	}

	public Long getUpdateVerifier() {
		return updateVerifier;
	}

	public void setUpdateVerifier(Long inputUpdateVerifier) {
		this.updateVerifier = inputUpdateVerifier;
	}
	public String getOracleWalletPath() {
		return oracleWalletPath;
	}
	public void setOracleWalletPath(String oracleWalletPath) {
		this.oracleWalletPath = oracleWalletPath;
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
	

	public String getPolicies() {
		return policies;
	}

	public void setPolicies(String policies) {
		this.policies = policies;
	}
}
