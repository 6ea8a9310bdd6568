/*
 * Holds one key fingerprint read from a fetch reply, with its hash and key types; a field absent
 * from the reply stays null.
 */
package com.cyvira.config.agentlesshosts.dto;

public class FingerprintDetailsDto {
	
	private String fingerprint;
	private HashType hashType;
	private KeyType keyType;
	
	public String getFingerprint() {
		return fingerprint;
	}
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}
	public HashType getHashType() {
		return hashType;
	}
	public void setHashType(HashType hashType) {
		this.hashType = hashType;
	}
	public KeyType getKeyType() {
		return keyType;
	}
	public void setKeyType(KeyType keyType) {
		this.keyType = keyType;
	}

}
