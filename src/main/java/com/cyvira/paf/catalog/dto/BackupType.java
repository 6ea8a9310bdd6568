/*
 * Maps backup kinds to four-letter codes returned by getBackupTypeVal.
 */
package com.cyvira.paf.catalog.dto;

public enum BackupType {
	
	FULL_BACKUP("FULL"),
	DIFFERENTIAL_INCREMENTAL_BACKUP("INCR"),
	CUMULATIVE_INCREMENTAL_BACKUP("CINC"),
	/**
	 * USER_BACKUP and DB_APPLICATION_BACKUP share this code, so the code alone cannot tell them
	 * apart.
	 */
	USER_BACKUP("UBAK"),
	DB_APPLICATION_BACKUP("UBAK"),
	USER_ARCHIVE("UARC");

	private String backupTypeVal;
	
	private BackupType(String backupTypeVal) {
        this.backupTypeVal = backupTypeVal;
    }
	
	public String getBackupTypeVal() {
        return backupTypeVal;
    }
}
