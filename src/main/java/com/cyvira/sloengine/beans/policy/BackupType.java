/*
 * Names the backup kinds, each with a label text that fromValue maps back to its constant.
 */
package com.cyvira.sloengine.beans.policy;

public enum BackupType {
	ARCHIVED_REDO_LOG_BP ("Archived Redo Log Backup"),
	CUMULATIVE_INC_BP ("Cumulative Incremental Backup"),
	DIFF_INC_BP ("Differential Incremental Backup"),
	FULL_BP ("Full Backup"),
	TRANSACTION_LOG_BP ("Transaction Log Backup");
	
	private String type;
	
	private BackupType (String type) {
		this.type = type;
	}
	
	public String getBackupType () {
		return type;
	}
	
	public static BackupType fromValue(String backupType) {
		// The scan is linear and ignores case, so "full backup" gives FULL_BP. Null or no match
		// falls through to IllegalArgumentException.
		for (BackupType type: BackupType.values()) {
			if (type.getBackupType().equalsIgnoreCase(backupType)) {
				return type;
			}
		}
		
		throw new IllegalArgumentException(backupType);
	}
}
