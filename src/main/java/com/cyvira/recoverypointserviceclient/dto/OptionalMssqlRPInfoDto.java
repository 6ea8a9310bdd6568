/*
 * JSON:API resource of type "optionalMssqlRecoveryPointInfo" describing an SQL Server recovery
 * point: recoverability flags, the previous point's time and type, source files, copy info and the
 * full restore chain. Jackson builds it through the @JsonCreator constructor, which suffixes the
 * id, then fills the remaining fields by their JSON names. Unlike the cloud and AHV resources
 * here, setId keeps its argument unchanged.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.MssqlTypes;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;

/**
 * MsSQL optional recovery point info Dto.
 */
@Type("optionalMssqlRecoveryPointInfo")
public class OptionalMssqlRPInfoDto extends CyviRaResource {
	
	@Id
	private String id;
	
	/**
	 * Primitive boolean, so it reads false when the JSON omits it; instantAccessAvailable below
	 * behaves the same.
	 */
	@JsonProperty("fullyRecoverable")
	private boolean fullyRecoverable;
	
	@JsonProperty("instantAccessAvailable")
	private boolean instantAccessAvailable;
	
	/**
	 * The JSON key "previousRecoveryPointTime" maps to latestRecPointDate, and
	 * "previousRecoveryPointType" below maps to latestRecPointType.
	 */
	@JsonProperty("previousRecoveryPointTime")
	private Date latestRecPointDate;
	
	@JsonProperty("previousRecoveryPointType")
	private MssqlTypes.MssqlBackupType latestRecPointType;
	
	@JsonProperty("uniqueSourceFiles")
	private List<OptionalMssqlSourceFiles> uniqueSourceFiles;
	
	/**
	 * The JSON key "backupImageCopyInfo" maps to the field backupIdCopyInfo.
	 */
	@JsonProperty("backupImageCopyInfo")
	private List<BackupIdCopyInfo> backupIdCopyInfo;

	@JsonProperty("fullRecoveryList")
	private OptionalMssqlFullRecoveryList fullRecoveryList;
	
	/**
	 * Builds the id as the given value plus a suffix, e.g. "db7" gives
	 * "db7__optionalMssqlRecoveryPointInfo"; a null id gives
	 * "null__optionalMssqlRecoveryPointInfo" because string concatenation renders null as "null".
	 */
	@JsonCreator
	public OptionalMssqlRPInfoDto(@JsonProperty("id") String id) {
		this.id = id + "__" + "optionalMssqlRecoveryPointInfo"; 
	}
	
	public String getId() {
		return id;
	}

	/**
	 * Stores the argument as given with no suffix, so calling it after construction replaces the
	 * suffixed id with the raw value.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public boolean getfullyRecoverable() {
		return fullyRecoverable;
	}
	
	public void setfullyRecoverable(boolean fullyRecoverable) {
		this.fullyRecoverable = fullyRecoverable;
	}
	
	public boolean isInstantAccessAvailable() {
		return instantAccessAvailable;
	}
	
	public void setInstantAccessAvailable(boolean instantAccessAvailable) {
		this.instantAccessAvailable = instantAccessAvailable;
	}
	
	public List<OptionalMssqlSourceFiles> getUniqueSourceFiles() {
		return uniqueSourceFiles;
	}
	
	public void setUniqueSourceFiles(List<OptionalMssqlSourceFiles> uniqueSourceFiles) {
		this.uniqueSourceFiles = uniqueSourceFiles;
	}
	
	public OptionalMssqlFullRecoveryList getFullRecoveryList() {
		return fullRecoveryList;
	}
	
	public void setFullRecoveryList(OptionalMssqlFullRecoveryList fullRecoveryList) {
		this.fullRecoveryList = fullRecoveryList;
	}

	public Date getLatestRecPointDate() {
		return latestRecPointDate;
	}

	public void setLatestRecPointDate(Date latestRecPointDate) {
		this.latestRecPointDate = latestRecPointDate;
	}

	public MssqlTypes.MssqlBackupType getLatestRecPointType() {
		return latestRecPointType;
	}

	public void setLatestRecPointType(MssqlTypes.MssqlBackupType latestRecPointType) {
		this.latestRecPointType = latestRecPointType;
	}

	public List<BackupIdCopyInfo> getBackupIdCopyInfo() {
		return backupIdCopyInfo;
	}

	public void setBackupIdCopyInfo(List<BackupIdCopyInfo> backupIdCopyInfo) {
		this.backupIdCopyInfo = backupIdCopyInfo;
	}
	
}
