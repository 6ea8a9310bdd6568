/*
 * Holds the two inputs of a restore request, a backup server name and its RestoreOptions, as a
 * mutable K8sCyviRaSpec. Values pass through the constructor and setters unchanged, without
 * validation.
 */
package com.cyvira.k8sclientservice.model;

import com.cyvira.k8sclientservice.dto.common.K8sCyviRaSpec;
import com.cyvira.k8sclientserviceclient.model.RestoreOptions;

public class K8sCyviRaRestoreSpec implements K8sCyviRaSpec {

	private String backupServer;
	private RestoreOptions restoreOptions;

	public K8sCyviRaRestoreSpec(String backupServer, RestoreOptions restoreOptions) {
		this.backupServer = backupServer;
		this.restoreOptions = restoreOptions;
	}

	public String getBackupServer() {
		return backupServer;
	}

	public void setBackupServer(String backupServer) {
		this.backupServer = backupServer;
	}

	public RestoreOptions getRestoreOptions() {
		return restoreOptions;
	}

	public void setRestoreOptions(RestoreOptions restoreOptions) {
		this.restoreOptions = restoreOptions;
	}

}
