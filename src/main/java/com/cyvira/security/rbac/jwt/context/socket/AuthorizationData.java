package com.cyvira.security.rbac.jwt.context.socket;

/**
 * An object to contain authorization data which is required in order to
 * authorize using services with WebSockets.
 */
public class AuthorizationData {

	private final String jwt;
	private final String apiPermission;
	
	/**
	 * Constructs an authorization data object
	 * @param jwt jwt
	 * @param apiPermission api permission
	 */
	public AuthorizationData(String jwt, String apiPermission) {
		// A missing or empty permission is normalized to NONE, which still requires a jwt.
		if (apiPermission == null || apiPermission.isEmpty()) {
			apiPermission = "NONE";
		}
		// Anonymous access discards any supplied jwt and stores an empty string instead of
		// failing.
		if (apiPermission.equals("ANONYMOUS")) {
			jwt = "";
		} else if (jwt == null || jwt.isEmpty()) {
			throw new IllegalArgumentException("jwt is required");
		}
		
		this.jwt = jwt;
		this.apiPermission = apiPermission;
	}
	
	/**
	 * Gets the token for authorization
	 * @return JWT for authorization
	 */
	public String getJwt() {
		return jwt;
	}
	
	/**
	 * Gets the api permission
	 * @return the required API permission
	 */
	public String getApiPermission() {
		return apiPermission;
	}
	
}
