package com.cyvira.config.agentlesshosts.dto;

import com.fasterxml.jackson.annotation.JsonClassDescription;

/**
 * Type of the SSH host key a fingerprint was taken from, in the lower-case form the host tools
 * report it.
 */
@JsonClassDescription(value = "keyType")
public enum KeyType {

	RSA("rsa"),
	DSA("dsa"),
	ECDSA("ecdsa"),
	ED25519("ed25519"),
	/** Default value if none of the above values are returned */
	UNKNOWN("");

	/** value */
	private final String value;

	KeyType(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * Exact, case-sensitive match on the reported value; anything else is UNKNOWN.
	 */
	public static KeyType getkeyType(String type) {
		for (KeyType keyType : values()) {
			if (keyType.value.equals(type)) {
				return keyType;
			}
		}
		return UNKNOWN;
	}
}
