package com.cyvira.security.rbac.jwt;

/**
 * Enum to hold the list of jwt types. 
 *
 */
public enum JwtType {
	/**
	 * SESSION tokens omit the authz_context and roles claims.
	 */
	SESSION,
	AUTHORIZATION,
	ASSET_CONTEXT
}
