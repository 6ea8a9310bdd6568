/*
 * Carries the connection details for one server: server name, port, prefix, scheme, version string
 * and a cluster flag that may be null. SpwsCapability reads the version to pick the capability
 * list and reads the flag to decide NBFS.
 */
package com.cyvira.spws.session;

public class SpwsConnection {

	private String server;
	private int port;
	private String prefix;
	private String scheme;
	private String version;
	private Boolean isCluster;

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Boolean getIsCluster() {
		return isCluster;
	}

	public void setIsCluster(Boolean isCluster) {
		this.isCluster = isCluster;
	}

	/**
	 * This is the only constructor, so every instance starts with all six values given; the
	 * setters can change them later.
	 */
	public SpwsConnection(String server, int port, String prefix, String scheme, String version, Boolean isCluster) {
		super();
		this.server = server;
		this.port = port;
		this.prefix = prefix;
		this.scheme = scheme;
		this.version = version;
		this.isCluster = isCluster;
	}

	@Override
	public String toString() {
		// Null strings and a null isCluster are skipped, while port is always shown. For example,
		// server s on port 443 with all else null gives SpwsConnection [server=s, port=443, ].
		return "SpwsConnection [" + (server != null ? "server=" + server + ", " : "") + "port=" + port + ", "
				+ (prefix != null ? "prefix=" + prefix + ", " : "") + (scheme != null ? "scheme=" + scheme + ", " : "")
				+ (version != null ? "version=" + version + ", " : "")
				+ (isCluster != null ? "isCluster=" + isCluster : "") + "]";
	}

}
