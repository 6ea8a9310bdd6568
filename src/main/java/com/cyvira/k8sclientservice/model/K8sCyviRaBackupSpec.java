/*
 * Holds the two inputs of a backup request, a backup server name and its BackupOptions, as a
 * mutable K8sCyviRaSpec. The constructor sets both, the setters can replace either, and nothing is
 * checked for null.
 */
package com.cyvira.k8sclientservice.model;

import com.cyvira.k8sclientservice.dto.common.K8sCyviRaSpec;
import com.cyvira.k8sclientserviceclient.model.BackupOptions;

/**
 * Specification for a backup request.
 */
public class K8sCyviRaBackupSpec implements K8sCyviRaSpec {

	private String backupServer;
	private BackupOptions backupOptions;

	public K8sCyviRaBackupSpec(String backupServer, BackupOptions backupOptions) {
		this.backupServer = backupServer;
		this.backupOptions = backupOptions;
	}

	public String getBackupServer() {
		return backupServer;
	}

	public void setBackupServer(String backupServer) {
		this.backupServer = backupServer;
	}

	public BackupOptions getBackupOptions() {
		return backupOptions;
	}

	public void setBackupOptions(BackupOptions backupOptions) {
		this.backupOptions = backupOptions;
	}

}
