package com.cyvira.k8sclientservice.model;

import com.cyvira.k8sclientservice.dto.common.K8sCyviRaSpec;

/**
 * Specification for a delete backup request: the backup server asking and the backup to delete.
 */
public class K8sCyviRaDeleteBackupSpec implements K8sCyviRaSpec {

	private String backupServer;
	private String backupName;

	/**
	 * K8sService fills backupServer with the local server's fully qualified name and takes
	 * backupName from the request's backup details.
	 */
	public K8sCyviRaDeleteBackupSpec(String backupServer, String backupName) {
		this.backupServer = backupServer;
		this.backupName = backupName;
	}

	public String getBackupServer() {
		return backupServer;
	}

	public void setBackupServer(String backupServer) {
		this.backupServer = backupServer;
	}

	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}
}
