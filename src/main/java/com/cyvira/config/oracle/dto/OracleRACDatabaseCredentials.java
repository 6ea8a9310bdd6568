package com.cyvira.config.oracle.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The credential kinds of an Oracle RAC database: database login, recovery catalog login and
 * wallet.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class OracleRACDatabaseCredentials {
	/**
	 * Any of the three may be null; both constructors store them as given, without checks.
	 */
	private OracleCredentials oracleCredentials;
	private RmanCredentials rmanCredentials;
	private OracleRACDatabaseWalletCredentials oracleWalletCredentials;
}
