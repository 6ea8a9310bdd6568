/*
 * Accessor contract for a host awaiting renewal: its uuid, host name and nbuVersion.
 */
package com.cyvira.config.hosts.beans;

public interface HostPendingRenewal {
	String getUuid();

	String getHostName();

	String getNbuVersion();

	void setUuid(String hostId);

	void setHostName(String hostName);

	void setNbuVersion(String nbuVersion);
}
