package com.cyvira.k8sclientservice.model;

import com.cyvira.k8sclientservice.dto.common.K8sCyviRaSpec;
import com.cyvira.k8sclientserviceclient.model.HostInfo;

/**
 * Discovery request specification. Only a no-arg constructor exists, so every field starts null
 * until its setter is called.
 */
public class K8sCyviRaDiscoverySpec implements K8sCyviRaSpec {

	private String backupServerVersion;
	/**
	 * Kept as a String, so no date format is parsed or enforced here.
	 */
	private String timeOfLastDiscovery;
	/**
	 * Name of the Kubernetes cluster; not checked to be fully qualified.
	 */
	private String clusterFqdn;

	/**
	 * Server to back up to; can differ from the discovery server below.
	 */
	private HostInfo backupServer;
	/**
	 * Server that runs the discovery; may be left null.
	 */
	private HostInfo discoveryServer;

	/**
	 * Default constructor
	 */
	public K8sCyviRaDiscoverySpec() {}

	/**
	 * Getter for backupServerVersion
	 * 
	 * @return Backup server version
	 */
	public String getBackupServerVersion() {
		return backupServerVersion;
	}

	/**
	 * Setter for backupServerVersion
	 * 
	 * @param backupServerVersion Backup server version
	 */
	public void setBackupServerVersion(String backupServerVersion) {
		this.backupServerVersion = backupServerVersion;
	}

	/**
	 * Getter for time of last discovery
	 * 
	 * @return The time of last discovery
	 */
	public String getTimeOfLastDiscovery() {
		return timeOfLastDiscovery;
	}

	/**
	 * Setter for time of last discovery
	 * 
	 * @param timeOfLastDiscovery The time of last discovery
	 */
	public void setTimeOfLastDiscovery(String timeOfLastDiscovery) {
		this.timeOfLastDiscovery = timeOfLastDiscovery;
	}

	/**
	 * Getter for cluster fully qualified domain name
	 * 
	 * @return Cluster fully qualified domain name
	 */
	public String getClusterFqdn() {
		return clusterFqdn;
	}

	/**
	 * Setter for cluster fully qualified domain name
	 * 
	 * @param clusterFqdn Kubernetes cluster fully qualified domain name
	 */
	public void setClusterFqdn(String clusterFqdn) {
		this.clusterFqdn = clusterFqdn;
	}

	/**
	 * Getter for backupServer
	 * 
	 * @return The backupServer.
	 */
	public HostInfo getBackupServer() {
		return backupServer;
	}

	/**
	 * Setter for backupServer
	 * 
	 * @param backupServer the backupServer to set
	 */
	public void setBackupServer(HostInfo backupServer) {
		this.backupServer = backupServer;
	}

	/**
	 * Getter for discoveryServer
	 * 
	 * @return The discoveryServer.
	 */
	public HostInfo getDiscoveryServer() {
		return discoveryServer;
	}

	/**
	 * Setter for discoveryServer
	 * 
	 * @param discoveryServer the discoveryServer to set
	 */
	public void setDiscoveryServer(HostInfo discoveryServer) {
		this.discoveryServer = discoveryServer;
	}

}
