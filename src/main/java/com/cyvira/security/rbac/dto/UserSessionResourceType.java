/*
 * Holds the JSON API type names used by the session resources plus a token-status type, and its
 * private constructor prevents instances.
 */
package com.cyvira.security.rbac.dto;

public class UserSessionResourceType {

	public static final String USER_SESSION_TYPE = "user-session";
	public static final String USER_SESSION_TYPE_V4 = "user-session-v4";
	public static final String USER_TOKEN_STATUS_TYPE = "userTokenStatus";


	private UserSessionResourceType() {
		// no-op
	}

}
