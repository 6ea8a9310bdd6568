package com.cyvira.k8sclientservice.model;

import com.cyvira.k8sclientservice.dto.common.K8sCyviRaSpec;

/**
 * Specification for a health check request.
 */
public class K8sCyviRaHealthCheckSpec implements K8sCyviRaSpec {

	/**
	 * Network name of the backup server; null or empty values are not rejected.
	 */
	private String backupServer;

	/**
	 * Constructor of the spec
	 * 
	 * @param backupServer The network name of the backup server
	 */
	public K8sCyviRaHealthCheckSpec(String backupServer) {
		// Explicit super() call to Object has no effect beyond the implicit one.
		super();
		this.backupServer = backupServer;
	}

	/**
	 * Getter for backupServer
	 * 
	 * @return The backupServer.
	 */
	public String getBackupServer() {
		return backupServer;
	}

	/**
	 * Setter for backupServer
	 * 
	 * @param backupServer the backupServer to set
	 */
	public void setBackupServer(String backupServer) {
		this.backupServer = backupServer;
	}

}
