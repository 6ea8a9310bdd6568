/*
 * Holds how a cached agentless host is reached and which key fingerprint it has. The cached-entry
 * constructor fills every field, and only for category AGENTLESSHOST. Null fields are left out of
 * the JSON.
 */
package com.cyvira.config.agentlesshosts.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class HostDetailsDto {
	
	private String connectHost;
	
	/**
	 * Port is a primitive, so NON_NULL never drops it and it is always written.
	 */
	private int port;

	private String fingerprint;

	private KeyType keyType;
	
	private HashType hashType;

	public HostDetailsDto(String connectHost, int port, String fingerprint, KeyType keyType, HashType hashType) {
		super();
		this.connectHost = connectHost;
		this.port = port;
		this.fingerprint = fingerprint;
		this.keyType = keyType;
		this.hashType = hashType;
	}

	public String getConnectHost() {
		return connectHost;
	}

	public void setConnectHost(String connectHost) {
		this.connectHost = connectHost;
	}
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public KeyType getKeyType() {
		return keyType;
	}

	public void setKeyType(KeyType keyType) {
		this.keyType = keyType;
	}

	public HashType getHashType() {
		return hashType;
	}

	public void setHashType(HashType hashType) {
		this.hashType = hashType;
	}
}
