/*
 * JSON:API resource of type "optionalOracleRecoveryPointInfo" describing an Oracle recovery point:
 * the maxScn value, Oracle home, recoverability flag, databases, excluded tablespaces, redo logs,
 * OS type and spFile. Both constructors build the id by appending a type suffix, while setId keeps
 * its argument unchanged. Jackson uses the single-argument @JsonCreator constructor and then fills
 * the other fields by their JSON names.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.math.BigInteger;
import java.util.List;

/**
 * Oracle optional recovery points properties Dto.
 */
@Type("optionalOracleRecoveryPointInfo")
public class OptionalOracleRPInfoDto extends CyviRaResource {

	@Id
	private String id;

	/**
	 * BigInteger holds values beyond the range of a long without overflow.
	 */
	@JsonProperty("maxScn")
	private BigInteger maxScn;

	@JsonProperty("oracleHome")
	private String oracleHome;

	/**
	 * Primitive boolean, so it reads false when the JSON omits it.
	 */
	@JsonProperty("allDatafilesRecoverable")
	private boolean allDatafilesRecoverable;

	@JsonProperty("allDatabases")
	private List<OptionalOracleDatabase> allDatabases;

	/**
	 * The JSON key "excludedTablespaces" maps to the field excludeTablespaces.
	 */
	@JsonProperty("excludedTablespaces")
	private List<String> excludeTablespaces;

	@JsonProperty("redoLogs")
	private List<String> redoLogs;

	/**
	 * Has no getter or setter and is not a constructor argument, so it is read and written only by
	 * Jackson through this field annotation.
	 */
	@JsonProperty("osType")
	private String osType;

	@JsonProperty("spFile")
	private String spFile;

	/**
	 * Example: "ora1" becomes "ora1__optionalOracleRecoveryPointInfo".
	 */
	@JsonCreator
	public OptionalOracleRPInfoDto(@JsonProperty("id") String id) {
		this.id = id + "__" + "optionalOracleRecoveryPointInfo";
	}

	/**
	 * Also suffixes the id; the parameter order differs from the field order, with
	 * excludeTablespaces coming last after redoLogs and spFile, and osType is left null.
	 */
	public OptionalOracleRPInfoDto(String id, BigInteger maxScn, String oracleHome, boolean allDatafilesRecoverable, List<OptionalOracleDatabase> allDatabases,
			List<String> redoLogs, String spFile, List<String> excludeTablespaces) {
		this.id = id + "__" + "optionalOracleRecoveryPointInfo";
		this.maxScn = maxScn;
		this.oracleHome = oracleHome;
		this.allDatafilesRecoverable = allDatafilesRecoverable;
		this.allDatabases = allDatabases;
		this.redoLogs = redoLogs;
		this.spFile = spFile;
		this.excludeTablespaces = excludeTablespaces;
	}

	public String getId() {
		return id;
	}

	/**
	 * Stores the argument as given with no suffix, replacing the id built by either constructor.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public BigInteger getMaxScn() {
		return maxScn;
	}

	public void setMaxScn(BigInteger maxScn) {
		this.maxScn = maxScn;
	}

	public String getOracleHome() {
		return oracleHome;
	}

	public void setOracleHome(String oracleHome) {
		this.oracleHome = oracleHome;
	}

	public boolean isAllDatafilesRecoverable() {
		return allDatafilesRecoverable;
	}

	public void setAllDatafilesRecoverable(boolean allDatafilesRecoverable) {
		this.allDatafilesRecoverable = allDatafilesRecoverable;
	}

	public List<OptionalOracleDatabase> getAllDatabases() {
		return allDatabases;
	}

	public void setAllDatabases(List<OptionalOracleDatabase> allDatabases) {
		this.allDatabases = allDatabases;
	}

	public List<String> getRedoLogs() {
		return redoLogs;
	}

	public void setRedoLogs(List<String> redoLogs) {
		this.redoLogs = redoLogs;
	}

	public String getSpFile() {
		return spFile;
	}

	public void setSpFile(String spFile) {
		this.spFile = spFile;
	}

	public List<String> getExcludeTablespaces() {
		return excludeTablespaces;
	}

	public void setExcludeTablespaces(List<String> excludeTablespaces) {
		this.excludeTablespaces = excludeTablespaces;
	}

}
