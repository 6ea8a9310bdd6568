/*
 * Holds an Oracle database login: a user name, a TNS entry, and a password that Jackson reads from
 * input but leaves out of serialized output.
 */
package com.cyvira.config.oracle.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.common.ssi.SecureString;

public class OracleCredentials {
	private String oracleUsername;
	private String oracleTNS;
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private SecureString oraclePassword;

	/**
	 * Leaves the password null until setOraclePassword is called.
	 */
	public OracleCredentials(String oracleUsername, String oracleTNS) {
		this.oracleUsername = oracleUsername;
		this.oracleTNS = oracleTNS;
	}

	/**
	 * Uses empty strings instead of null for the name and TNS entry; the password stays null.
	 */
	public OracleCredentials() {
		setOracleUsername("");
		setOracleTNS("");
	}

	public String getOracleUsername() {
		return oracleUsername;
	}

	public void setOracleUsername(String oracleUsername) {
		this.oracleUsername = oracleUsername;
	}

	public String getOracleTNS() {
		return oracleTNS;
	}

	public void setOracleTNS(String oracleTNS) {
		this.oracleTNS = oracleTNS;
	}

	public SecureString getOraclePassword() {
		return oraclePassword;
	}

	public void setOraclePassword(SecureString oraclePassword) {
		this.oraclePassword = oraclePassword;
	}

}
