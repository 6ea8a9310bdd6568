/*
 * Recovery catalog login with user name, TNS and a password that Jackson reads from requests but
 * never writes out.
 */
package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.common.ssi.SecureString;

import lombok.Getter;
import lombok.Setter;

/**
 * Recovery catalog login; the password is input-only, as with OracleCredentials.
 */
@Getter
@Setter
public class RmanCredentials {
	private String rmanUsername;
	private String rmanTNS;
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private SecureString rmanPassword;

	public RmanCredentials(String rmanUsername, String rmanTNS) {
		this.rmanUsername = rmanUsername;
		this.rmanTNS = rmanTNS;
	}

	/**
	 * Delegates with empty strings so the user name and TNS are non-null; the password stays null.
	 */
	public RmanCredentials() {
		this("", "");
	}
}
