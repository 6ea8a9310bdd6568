package com.cyvira.config.oracle.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The wallet of a RAC database: its path only (a database has no wallet TNS of its own).
 */
@Getter
@Setter
@NoArgsConstructor
public class OracleRACDatabaseWalletCredentials {
	/**
	 * The no-argument constructor leaves the path null.
	 */
	private String oracleWalletPath;

	public OracleRACDatabaseWalletCredentials(String oracleWalletPath) {
		this.oracleWalletPath = oracleWalletPath;
	}
}
