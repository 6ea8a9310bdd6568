package com.cyvira.security.rbac.jwt.parse;

/**
 * Exposes the subject, machine flag and both raw token strings needed to build an authorization
 * context.
 */
public interface TokenValidationResult {
	
	/**
	 * Get subject value.
	 * 
	 * @return subject value
	 */
	public String getSubject();
	
	/**
	 * Is it token of certificate ?
	 * 
	 * @return true if it is certificate token
	 */
	public boolean isCertificate();

	/**
	 * Get azJWT jwt string
	 * 
	 * @return azJWT string
	 */
	public String getAzTokenValue();

	/**
	 * Get session token string
	 * 
	 * @return Session token string
	 */
	public String getSessionTokenValue();
}
