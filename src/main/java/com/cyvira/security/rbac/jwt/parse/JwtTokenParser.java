/*
 * Verifies JWT signatures with one fixed key and returns the payload either as raw Claims or as an
 * NBUAuthorizationContext. The two parse methods choose which token string from the
 * TokenValidationResult to verify, then share parseJwt. Every failure is logged and rethrown as
 * InvalidJwtException.
 */
package com.cyvira.security.rbac.jwt.parse;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import java.security.Key;

public class JwtTokenParser implements TokenParser {

	private static final ILogger LOGGER = LoggerFactory
			.getLogger(JwtTokenParser.class);

	private Key signingKey;

	/**
	 * @param key Key used to validate JWT signature
	 */
	public JwtTokenParser(Key key) {
		this.signingKey = key;
	}
	
	@Override
	public NBUAuthorizationContext parseAuthorizationJwt(TokenValidationResult result) throws InvalidJwtException {
		return parseJwt(result.getAzTokenValue(), result);
	}

	@Override
	public NBUAuthorizationContext parseSessionJwt(TokenValidationResult result) throws InvalidJwtException {
		return parseJwt(result.getSessionTokenValue(), result);
	}

	@Override
	public Claims getAuthorizationJwtClaims(TokenValidationResult validTokenInfo) throws InvalidJwtException {
		String jwt = validTokenInfo.getAzTokenValue();
		// Unlike parseJwt, this returns the verified claims directly and does not require a
		// session token to be present.
		try {
			Claims claims = Jwts.parser()
					.setSigningKey(this.getSigningKey())
					.parseClaimsJws(jwt).getBody();
			return claims;
		} catch (Exception e) {
			LOGGER.error("Failed to parse authorization jwt", e);
			throw new InvalidJwtException("Error parsing jwt: ", e);
		}
	}

	private NBUAuthorizationContext parseJwt(String jwt, TokenValidationResult result) throws InvalidJwtException {
		try {
			// getSigningKey declares throws Exception, so fetching the key has to stay inside this
			// try.
			Claims claims = Jwts.parser()
					.setSigningKey(this.getSigningKey())
					.parseClaimsJws(jwt).getBody();
			
			// Claims come from whichever token was verified, but both token strings are copied
			// from result. The constructor throws IllegalArgumentException if either string is
			// null or empty, and the catch below turns that into InvalidJwtException. So
			// parseSessionJwt fails on a result with an empty az token, even when the session
			// token verifies.
			return new NBUAuthorizationContext(claims, result.getAzTokenValue(), result.getSessionTokenValue());
		} catch (Exception e) {
			LOGGER.error("Exception [" + e.getClass().getSimpleName()
					+ "] parsing jwt:",  e);
			throw new InvalidJwtException("Error parsing jwt: ", e);
		}
	}
	
	public Key getSigningKey() throws Exception {
		return this.signingKey;
	}

}
