/*
 * Wraps a verified JWT's claim map together with the authorization and session token strings.
 * Identity, expiry and role data are read from claims on demand. An absent claim yields an empty
 * string, null date, empty collection or false. The API permission, verb, URI and context token
 * are mutable and are set after construction. An anonymous instance has empty token strings, no
 * claims and the ANONYMOUS permission.
 */
package com.cyvira.security.rbac.jwt.parse;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.RoleConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NBUAuthorizationContext implements TokenValidationResult, AuthorizationContext, Serializable {

	public static final String ANONYMOUS_API_PERMISSION = "ANONYMOUS";
	
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty map, so the anonymous and two-string constructors read every claim as
	 * absent. The three-argument constructor replaces it with the caller's map by reference.
	 */
	private Map<String, Object> claims = new HashMap<String, Object>();
	private final String authJwtString;
	private final String sessionJwtString;
	private String apiPermission = null;
	private String requestVerb = null;
	private String requestURI = null;
	private String contextToken = null;

	/**
	 * Private, so empty token strings arise only through buildAnonymousAuthContext; both public
	 * constructors reject them.
	 */
	private NBUAuthorizationContext() {
		this.sessionJwtString = "";
		this.authJwtString = "";
		this.apiPermission = ANONYMOUS_API_PERMISSION; 
	}
	
	public static NBUAuthorizationContext buildAnonymousAuthContext() {
		return new NBUAuthorizationContext();
	}
	
	public NBUAuthorizationContext(String authjwt, String sessionjwt) {
		if (authjwt == null || authjwt.isEmpty() || sessionjwt == null || sessionjwt.isEmpty()) {
			throw new IllegalArgumentException("jwt string is required.");
		}
		this.authJwtString = authjwt;
		this.sessionJwtString = sessionjwt;
	}
	
	/**
	 * Rejecting null claims here keeps the map non-null for every getter.
	 */
	public NBUAuthorizationContext(Map<String, Object> jwtClaims, String authjwt, String sessionjwt) {
		if (jwtClaims == null || authjwt == null || authjwt.isEmpty() || sessionjwt == null || sessionjwt.isEmpty()) {
			throw new IllegalArgumentException("claims and jwt string values are required.");
		}
		claims = jwtClaims;
		this.authJwtString = authjwt;
		this.sessionJwtString = sessionjwt;
	}

	public String getPrincipal() {
		return this.getAuthJwtString();
	}

	@Override
	public String getSubject() {
		// An absent sub yields an empty string rather than null, and a non-string value is
		// converted with toString.
		Object subjectClaim = claims.get("sub");
		if (subjectClaim == null) {
			return "";
		}
		
		return subjectClaim.toString();
	}

	public String getJwtID() {
		Object jwtID = claims.get("jti");
		if (jwtID == null) {
			return "";
		}
		
		return jwtID.toString();
	}

	public String getIssuer() {
		Object issuerClaim = claims.get("iss");
		if (issuerClaim == null) {
			return "";
		}
		
		return issuerClaim.toString();
	}

	public Date getIssuedAt() {
		Object issuedAt = claims.get("iat");
		if (issuedAt == null) {
			return null;
		}
		
		// Accepts any numeric claim type; JwtTokenBuilder writes the value in milliseconds.
		return new Date(((Number)issuedAt).longValue());
	}

	public Date getExpireDate() {
		Object expireClaim = claims.get("exp");
		if (expireClaim == null) {
			return null;
		}
		
		// Any Number type is accepted, but a non-numeric exp value throws ClassCastException.
		return new Date(((Number)expireClaim).longValue());
	}

	public String getCredentials() {
		if (claims == null) {
			return "";
		}

		// Returns null when auth_token is missing, and throws ClassCastException if the value is
		// not a String.
		return (String) claims.get("auth_token");
	}

	public Map<String, Object> getAuthClaims() {
		return claims;
	}

	/**
	 * A machine token yields false even when its roles include the administrator ID;
	 * hasAdministratorPrivilege checks the role alone.
	 */
	public boolean isAdministrator() {
		// A certificate/machine cannot have a role of administrator
		return (isMachine())
				? false  
				: getRoleIds().contains(RoleConstants.ADMINISTRATOR_ROLE_ID);
	}
	
	public boolean hasAdministratorPrivilege() {
		return getRoleIds().contains(RoleConstants.ADMINISTRATOR_ROLE_ID);
	}
	

	public boolean isMachine() {
		Object machineClaim = getAuthClaims().get("is_machine");
		if (machineClaim == null) {
			return false;
		}
		
		// Boolean.valueOf is true only for a case-insensitive "true", so a claim of "yes" or 1
		// counts as false.
		return Boolean.valueOf(machineClaim.toString());
	}

	/**
	 * Gets a map that will contain permissions with the assets that are associated with them.
	 *
	 * @return Mapping of permissions with asset groups
	 */
	@SuppressWarnings("unchecked")
	public Map<String, List<String>> getEntityGroupsByPermission() {
		// The cast is checked only against Map at run time, so a value of another shape fails only
		// when its entries are read.
		Object authClaims = claims.get("authz_context");
		if (authClaims != null) {
			return (Map<String, List<String>>) authClaims;
		} else {
			return new HashMap<String, List<String>>();
		}
	}

	/**
	 * Gets user's role IDs from the token.
	 *
	 * @return user's role IDs
	 */
	@SuppressWarnings("unchecked")
	public List<Integer> getRoleIds() {
		// Element types are not checked, so a non-Integer entry fails only when it is read as an
		// Integer.
		Object extendedAuthContext = claims.get("roles");
		if (extendedAuthContext != null) {
			return (List<Integer>) extendedAuthContext;
		} else {
			return new ArrayList<>();
		}
	}

	/**
	 * Get the JWT string used for authorization
	 *
	 * @return String
	 */
	public String getAuthJwtString() {
		return authJwtString;
	}

	/**
	 * Get the JWT string (corresponding to the session token)
	 *
	 * @return String
	 */
	public String getSessionJwtString() {
		return sessionJwtString;
	}

	/**
	 * These TokenValidationResult methods return the stored strings, so a context can be passed
	 * back to TokenParser to parse either token again.
	 */
	@Override
	public String getAzTokenValue() {
		return this.getAuthJwtString();
	}

	@Override
	public String getSessionTokenValue() {
		return this.getSessionJwtString();
	}

	@Override
	public boolean isCertificate() {
		return this.isMachine();
	}

	/**
	 * Null unless set, except on anonymous contexts, which start with ANONYMOUS_API_PERMISSION.
	 */
	public String getApiPermission() {
		return apiPermission;
	}

	public String getRequestVerb() { return this.requestVerb; }
	public String getRequestURI() { return this.requestURI; }
	public String getContextToken() { return this.contextToken; }

	public void setApiPermission(String apiPermission) {
		this.apiPermission = apiPermission;
	}

	public void setRequestVerb(String requestVerb) { this.requestVerb = requestVerb; }
	public void setRequestURI(String requestURI) { this.requestURI = requestURI; }
	public void setContextToken(String contextToken) { this.contextToken = contextToken; }
}
