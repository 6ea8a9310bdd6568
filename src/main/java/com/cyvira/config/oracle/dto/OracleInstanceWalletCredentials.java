/*
 * Holds an Oracle wallet path and TNS value. The no-argument constructor starts both as empty
 * strings, and these are the defaults OracleInstanceCredentials' no-argument constructor receives.
 * The other constructor stores its arguments as given, null included.
 */
package com.cyvira.config.oracle.dto;

public class OracleInstanceWalletCredentials {

	private String oracleWalletPath;
	private String oracleWalletTNS;

	public OracleInstanceWalletCredentials() {
		this.setOracleWalletPath("");
		this.setOracleWalletTNS("");
	}

	public OracleInstanceWalletCredentials(String oracleWalletPath, String oracleWalletTNS) {
		super();
		this.oracleWalletPath = oracleWalletPath;
		this.oracleWalletTNS = oracleWalletTNS;
	}

	public String getOracleWalletPath() {
		return oracleWalletPath;
	}

	public void setOracleWalletPath(String oracleWalletPath) {
		this.oracleWalletPath = oracleWalletPath;
	}

	public String getOracleWalletTNS() {
		return oracleWalletTNS;
	}

	public void setOracleWalletTNS(String oracleWalletTNS) {
		this.oracleWalletTNS = oracleWalletTNS;
	}
}
