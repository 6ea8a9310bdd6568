package com.cyvira.k8sclientservice.model;

import com.cyvira.k8sclientservice.dto.common.K8sCyviRaSpec;

/**
 * Specification for a cluster information request.
 */

public class K8sCyviRaClusterInfoSpec implements K8sCyviRaSpec {

	/**
	 * Stored as given; null is accepted.
	 */
	private String serverName;
	/**
	 * Defaults to false if set only through the setter path; the constructor always assigns it
	 * explicitly.
	 */
	private boolean fetchClusterDetails;

	/**
	 * Constructor for K8sCyviRaClusterInfoSpec
	 * 
	 * @param serverName
	 * @param fetchClusterDetails
	 */
	public K8sCyviRaClusterInfoSpec(String serverName, boolean fetchClusterDetails) {
		// No validation of serverName; an empty or null name is passed along unchanged.
		this.serverName = serverName;
		this.fetchClusterDetails = fetchClusterDetails;
	}

	/**
	 * Getter for serverName
	 * 
	 * @return The serverName.
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Setter for serverName
	 * 
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Getter for fetchClusterDetails
	 * 
	 * @return The fetchClusterDetails.
	 */
	public boolean isFetchClusterDetails() {
		return fetchClusterDetails;
	}

	/**
	 * Setter for fetchClusterDetails
	 * 
	 * @param fetchClusterDetails The fetchClusterDetails to set.
	 */
	public void setFetchClusterDetails(boolean fetchClusterDetails) {
		this.fetchClusterDetails = fetchClusterDetails;
	}

}
