package com.cyvira.security.rbac.jwt;

/**
 * Custom JWT Claim.
 *
 */
public interface NbuClaims {

	/**
	 * Authorization context.
	 */
	public final static String AUTHZ_CONTEXT = "authz_context";

    /**
     * List of role ids.
     */
	public final static String ROLES = "roles";

	/**
	 * Base token the JWT was built from.
	 */
	public final static String BASE_TOKEN = "auth_token";

	/**
	 * Checks if the sub token belongs to admin user.
	 */
	public final static String IS_ADMIN = "is_admin";

	/**
	 * Checks if the sub token belongs to machine.
	 */
	public final static String IS_MACHINE = "is_machine";

	/**
	 * Checks the type of the token.
	 */
	public final static String TOKEN_TYPE = "token_type";
}
