/*
 * Turns a JwtParams into a signed compact JWT with the jjwt library. build sets a typ header and
 * the standard claims, adds the authorization context and role ids for every type except SESSION,
 * and then signs with the key and algorithm. The algorithm is RS256 when none is given. Errors
 * other than JwtException are logged and rethrown as a JwtException with a generic message, so
 * callers handle one exception type.
 */
package com.cyvira.security.rbac.jwt;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.impl.DefaultClaims;

import java.security.Key;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class JwtTokenBuilder implements TokenBuilder {

	private static final ILogger LOGGER = LoggerFactory.getLogger(JwtTokenBuilder.class);

	private final SignatureAlgorithm defaultAlgorithm = SignatureAlgorithm.RS256;

	private SignatureAlgorithm algorithm;

	private Key key;

	public final static String NBU_CLAIM_ISSUER = "nbu_master";

    public final static String IS_ADMIN = "is_admin";

    public final static String IS_MACHINE = "is_machine";

	public JwtTokenBuilder(Key key) {
		algorithm = this.defaultAlgorithm;
		this.key = key;
	}

	public JwtTokenBuilder(Key key, SignatureAlgorithm algorithm) {
		this.algorithm = algorithm;
		this.key = key;
	}

	@Override
	public String build(JwtParams params) {

		LOGGER.debug("Attempting to build JWT for subject " + params.getSubject());

		try {
			String jwt = Jwts.builder().setHeaderParams(buildHeaders()).setClaims(buildClaims(params))
					.signWith(getAlgorithm(), getKey()).compact();
			return jwt;
		} catch (JwtException jwtError) {
			throw jwtError;
		} catch (Exception e) {
			LOGGER.appAndError("Exception [" + e.getClass().getSimpleName() + "] building JWT ", e);
			// The original exception is not attached as the cause; its type and stack appear only
			// in the log line above.
			throw new JwtException("Error build jwt");
		}

	}

	Map<String, Object> buildHeaders() {
        
		Map<String, Object> headers = new HashMap<>();
        
        headers.put("typ", "JWT");

		return headers;
	}

	Claims buildClaims(final JwtParams params) {

		Claims claims = buildStandardClaims(params);

		// SESSION tokens carry only the standard claims; AUTHORIZATION and ASSET_CONTEXT tokens
		// also carry authz_context and roles.
		if( JwtType.SESSION != params.getType() ) {
			claims.put(NbuClaims.AUTHZ_CONTEXT, params.getAuthorizationContext());
			claims.put(NbuClaims.ROLES, params.getRoles());
		}

		LOGGER.debug("Claims built as [" + claims.toString() + "]");
		return claims;
	}

	private Claims buildStandardClaims(final JwtParams params) {

		Claims claims = new DefaultClaims();

		claims.put(Claims.ISSUER, NBU_CLAIM_ISSUER);
		claims.put(Claims.ID, params.getBaseToken());
		// Issued-at is in epoch milliseconds from getNow. Expiry is used as params gives it, and
		// IntraWebappJwtParams also supplies it in milliseconds.
		claims.put(Claims.ISSUED_AT, getNow());
		claims.put(Claims.EXPIRATION, params.getExpiry());
		claims.put(Claims.SUBJECT, params.getSubject());
		claims.put(NbuClaims.BASE_TOKEN, params.getBaseToken());
        // The flags are stored as the strings "true" or "false", not as JSON booleans.
        claims.put(NbuClaims.IS_ADMIN, Boolean.toString(params.isAdmin()));
        claims.put(NbuClaims.IS_MACHINE, Boolean.toString(params.isCert()));
        // A null type throws NullPointerException here, and build wraps it in a JwtException.
        claims.put(NbuClaims.TOKEN_TYPE, params.getType().name());
        
		return claims;
	}

	long getNow() {
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}

	public SignatureAlgorithm getAlgorithm() {
		// A null algorithm, possible through the two-argument constructor, falls back to RS256 on
		// first use.
		if (algorithm == null) {
			algorithm = this.defaultAlgorithm;
		}
		return algorithm;
	}

	Key getKey() {
		return key;
	}

}
