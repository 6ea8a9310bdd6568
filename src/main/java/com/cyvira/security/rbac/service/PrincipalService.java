package com.cyvira.security.rbac.service;

/**
 * <p>
 * Principal service interface
 * </p>
 *
 */
public interface PrincipalService {

	/**
	 * Migrates all principal records to have the principal id stored as a string
	 */
	void migratePrincipalsToStringIds();

}
