/*
 * Groups the recovery points that make up one SQL Server restore chain: a full backup, a
 * differential backup, and a list of transaction-log backups, each mapped to its JSON name by
 * Jackson.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class OptionalMssqlFullRecoveryList {

	@JsonProperty("fullBackup")
	private BaseRecoveryPointDto fullBackup;
	
	@JsonProperty("diffBackup")
	private BaseRecoveryPointDto diffBackup;
	
	/**
	 * The JSON key is "trxBackupSet" while the field and its accessors use the name trxBackupList.
	 */
	@JsonProperty("trxBackupSet")
	private List<BaseRecoveryPointDto> trxBackupList;
	
	public BaseRecoveryPointDto getFullBackup() {
		return fullBackup;
	}
	public void setFullBackup(BaseRecoveryPointDto fullBackup) {
		this.fullBackup = fullBackup;
	}
	public BaseRecoveryPointDto getDiffBackup() {
		return diffBackup;
	}
	public void setDiffBackup(BaseRecoveryPointDto diffBackup) {
		this.diffBackup = diffBackup;
	}
	public List<BaseRecoveryPointDto> getTrxBackupList() {
		return trxBackupList;
	}
	public void setTrxBackupList(List<BaseRecoveryPointDto> trxBackupList) {
		this.trxBackupList = trxBackupList;
	}

}
