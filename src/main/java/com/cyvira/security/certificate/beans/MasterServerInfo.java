/*
 * Holds master server settings: names and version strings, connector port, key size and feature
 * flags. Every field is volatile, so a value written by one thread is seen by others. Each
 * accessor reads or writes one field on its own, so several fields are not updated together as one
 * step.
 */
package com.cyvira.security.certificate.beans;

public class MasterServerInfo {

	/**
	 * Volatile gives visibility of each field on its own; a reader may see a new serverName next
	 * to an old masterHostId.
	 */
	private volatile String serverName;
	private volatile String masterHostId;
	private volatile String nbuVersion;
	private volatile Integer cacpivConnectorPort;
	private volatile Integer nbuKeySize;
	private volatile int externalCaUsage;
	private volatile int cacpivEnabled;
	private volatile Boolean ssoEnabled;

	/**
	 * Sets only the three strings to null, which they already are by default; the Integer and
	 * Boolean fields stay null and the int flags stay 0.
	 */
	public MasterServerInfo()
	{
		serverName = null;
		masterHostId = null;
		nbuVersion = null;
	}
	/**
	 * The serverId argument is stored as masterHostId; the port, key size and flags keep their
	 * defaults.
	 */
	public MasterServerInfo(String serverName, String serverId, String nbuVersion)
	{
		this.masterHostId = serverId;
		this.serverName = serverName;
		this.nbuVersion = nbuVersion;
	}
	public MasterServerInfo(String serverName, String masterHostId, String nbuVersion, Integer cacpivConnectorPort,
							Integer nbuKeySize, int externalCaUsage, int cacpivEnabled, Boolean ssoEnabled) {
		this.serverName = serverName;
		this.masterHostId = masterHostId;
		this.nbuVersion = nbuVersion;
		this.cacpivConnectorPort = cacpivConnectorPort;
		this.nbuKeySize = nbuKeySize;
		this.externalCaUsage = externalCaUsage;
		this.cacpivEnabled = cacpivEnabled;
		this.ssoEnabled = ssoEnabled;
	}
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getMasterHostId() {
		return masterHostId;
	}

	/**
	 * Same naming as the constructor: the serverId parameter goes into masterHostId.
	 */
	public void setMasterHostId(String serverId) {
		this.masterHostId = serverId;
	}

	public String getNbuVersion() {
		return nbuVersion;
	}

	public void setNbuVersion(String nbuVersion) {
		this.nbuVersion = nbuVersion;
	}

	public Integer getCacpivConnectorPort() {
		return cacpivConnectorPort;
	}

	public void setCacpivConnectorPort(Integer cacpivConnectorPort) {
		this.cacpivConnectorPort = cacpivConnectorPort;
	}

	public Integer getNbuKeySize() {
		return nbuKeySize;
	}

	public void setNbuKeySize(Integer keySize) {
		this.nbuKeySize = keySize;
	}

	public int getExternalCaUsage() {
		return externalCaUsage;
	}

	public void setExternalCaUsage(int externalCaUsage) {
		this.externalCaUsage = externalCaUsage;
	}

	public int getCacpivEnabled() {
		return cacpivEnabled;
	}

	public void setCacpivEnabled(int cacpivEnabled) {
		this.cacpivEnabled = cacpivEnabled;
	}

	public Boolean getSsoEnabled() {
		return ssoEnabled;
	}

	public void setSsoEnabled(Boolean ssoEnabled) {
		this.ssoEnabled = ssoEnabled;
	}

	@Override
	public String toString() {
		// Quotes the strings and also the boxed port and key size, so a null shows as 'null'
		// inside quotes.
		return "MasterServerInfo{" +
				"serverName='" + serverName + '\'' +
				", masterHostId='" + masterHostId + '\'' +
				", nbuVersion='" + nbuVersion + '\'' +
				", cacpivConnectorPort='" + cacpivConnectorPort + '\'' +
				", nbuKeySize='" + nbuKeySize + '\'' +
				", externalCaUsage=" + externalCaUsage +
				", cacpivEnabled=" + cacpivEnabled +
				", ssoEnabled=" + ssoEnabled +
				'}';
	}
}
