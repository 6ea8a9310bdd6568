package com.cyvira.security.rbac.jwt.parse;

import io.jsonwebtoken.Claims;

/**
 * Turns validated token strings into authorization contexts or raw claims, failing with
 * InvalidJwtException.
 */
public interface TokenParser {
	
	/**
	 * Parse authorization jwt from the tokenValidResult.
	 * 
	 * @param tokenValidResult
	 * @return {@link NBUAuthorizationContext}
	 * @throws InvalidJwtException
	 */
	public NBUAuthorizationContext parseAuthorizationJwt(TokenValidationResult tokenValidResult) throws InvalidJwtException;
	
	/**
	 * Parse session jwt from the tokenValidResult.
	 * 
	 * @param tokenValidResult
	 * @return NBUAuthorizationContext
	 * @throws InvalidJwtException
	 */
	public NBUAuthorizationContext parseSessionJwt(TokenValidationResult tokenValidResult) throws InvalidJwtException;
		
	/**
	 * Get the claims from a JWT token.
	 * 
	 * @param tokenValidResult
	 * @return {@link Claims}
	 * @throws InvalidJwtException
	 */
	public Claims getAuthorizationJwtClaims(TokenValidationResult tokenValidResult) throws InvalidJwtException;
}
