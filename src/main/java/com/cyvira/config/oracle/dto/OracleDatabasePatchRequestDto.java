/*
 * Carries the fields of a JSON:API "patchDatabase" request that changes an Oracle RAC database
 * record: its key as the resource id, dbid, state, RAC connection details (type, scan name,
 * service name, port, OS type), a load-balance node count and credentials. Bean validation limits
 * the lengths of the string fields. Dozer maps the node count by name. updateVerifier is kept out
 * of JSON, so only code can fill it, through its setter.
 */
package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.dozermapper.core.Mapping;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.OracleRACDatabaseState;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Size;

@Type("patchDatabase")
public class OracleDatabasePatchRequestDto extends CyviRaResource{
	@Id 
	private String databaseKey;
	@Size( min = 1, max = 1024)
	private String dbid;
	private OracleRACDatabaseState state;
	@Size( min = 1, max = 128)
    private String racType; 
	@Size( min = 1, max = 1024)
    private String scanName;
	@Size( min = 1, max = 1024)
    private String serviceName;
    private Integer port;
	@Size( min = 1, max = 1024)
    private String osType;
    /**
     * Tells Dozer to map this field to or from the property of the same name on the other bean.
     */
    @Mapping("loadBalanceNodeCount")
	private Integer loadBalanceNodeCount;

	/**
	 * Excluded from JSON reading and writing, so a request body cannot supply it; callers set it
	 * with setUpdateVerifier.
	 */
	@JsonIgnore
	private long updateVerifier;
	
	private OracleRACDatabaseCredentials credentials;


	public OracleRACDatabaseState getState() {
		return state;
	}
	public void setState(OracleRACDatabaseState state) {
		this.state = state;
	}
	public String getRacType() {
		return racType;
	}
	public void setRacType(String racType) {
		this.racType = racType;
	}
	public String getScanName() {
		return scanName;
	}
	public void setScanName(String scanName) {
		this.scanName = scanName;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public Integer getPort() {
		return port;
	}
	public void setPort(Integer port) {
		this.port = port;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public Integer getLoadBalanceNodeCount() {
		return loadBalanceNodeCount;
	}
	public void setLoadBalanceNodeCount(Integer loadBalanceNodeCount) {
		this.loadBalanceNodeCount = loadBalanceNodeCount;
	}
	
	@JsonIgnore
	public void setDatabaseKey(String inputDatabaseKey) {
		databaseKey = inputDatabaseKey;
	}
	public String getDatabaseKey() {
		return databaseKey;
	}
	
	public void setUpdateVerifier(long inputUpdateVerifier) {
		updateVerifier = inputUpdateVerifier;
	}
	
	public long getUpdateVerifier() {
		return updateVerifier;
	}
	public OracleRACDatabaseCredentials getCredentials() {
		return credentials;
	}
	public void setCredentials(OracleRACDatabaseCredentials credentials) {
		this.credentials = credentials;
	}
	public String getDbid() {
		return dbid;
	}
	public void setDbid(String dbid) {
		this.dbid = dbid;
	}
	/**
	 * Lists every field, including updateVerifier and the credentials object rendered through its
	 * own toString.
	 */
	@Override
	public String toString() {
		return "OracleDatabasePatchRequestDto [credentials=" + credentials + ", databaseKey=" + databaseKey + ", dbid="
				+ dbid + ", loadBalanceNodeCount=" + loadBalanceNodeCount + ", osType=" + osType + ", port=" + port
				+ ", racType=" + racType + ", scanName=" + scanName + ", serviceName=" + serviceName + ", state="
				+ state + ", updateVerifier=" + updateVerifier + "]";
	}
	
}
