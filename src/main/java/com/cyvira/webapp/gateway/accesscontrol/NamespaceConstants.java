/*
 * Holds the string segments and the namespace paths built from them that the user-session access
 * control registrations use. Each Namespace is built from an ordered segment array, so the order
 * of the array elements defines the path.
 */
package com.cyvira.webapp.gateway.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class NamespaceConstants {
	/**
	 * The private constructor stops instantiation, since the class holds only constants.
	 */
	private NamespaceConstants() {

	}

	/**
	 * Used as the first segment of the data namespaces and the second segment of every operation
	 * namespace below.
	 */
	public static final String BASE = "SECURITY";
	public static final String OPERATIONS = "OPERATIONS";

	public static final String USERS = "USERS";

	public static final String USER_SESSIONS = "USER-SESSIONS";

	public static final String CLOSE_ALL = "CLOSE-ALL";
	public static final String CLOSE = "CLOSE";
	public static final String UNLOCK = "UNLOCK";
	public static final String VIEW_LOCKED_USERS = "VIEW-LOCKED-USERS";
	public static final String LOGOUT = "LOGOUT";
	public static final String DELETE_EXPIRED_TOKENS = "DELETE-EXPIRED-TOKENS";

	// USERS NAMESPACES
	public static final Namespace USERS_NAMESPACE = new Namespace(new String[] { BASE, USERS });

	// USER SESSIONS NAMESPACES

	public static final Namespace USER_SESSION_NAMESPACE = new Namespace(new String[] { BASE, USERS, USER_SESSIONS });

	/**
	 * Operation namespaces put OPERATIONS first, then the USER_SESSION_NAMESPACE path, then one
	 * action segment, e.g. OPERATIONS, SECURITY, USERS, USER-SESSIONS, UNLOCK.
	 */
	public static final Namespace OPERATION_USER_SESSION_UNLOCK_NAMESPACE = new Namespace(
			new String[] { OPERATIONS, BASE, USERS, USER_SESSIONS, UNLOCK });

	public static final Namespace OPERATION_USER_SESSION_VIEW_LOCKED_USERS_NAMESPACE = new Namespace(
			new String[] { OPERATIONS, BASE, USERS, USER_SESSIONS, VIEW_LOCKED_USERS });

	public static final Namespace OPERATION_USER_SESSION_CLOSE_NAMESPACE = new Namespace(
			new String[] { OPERATIONS, BASE, USERS, USER_SESSIONS, CLOSE });

	public static final Namespace OPERATION_USER_SESSION_CLOSE_ALL_NAMESPACE = new Namespace(
			new String[] { OPERATIONS, BASE, USERS, USER_SESSIONS, CLOSE_ALL });

	public static final Namespace OPERATION_USER_SESSION_LOGOUT_NAMESPACE = new Namespace(
			new String[] { OPERATIONS, BASE, USERS, USER_SESSIONS, LOGOUT });

	public static final Namespace OPERATION_USER_SESSION_DELETE_EXPIRED_TOKENS_NAMESPACE = new Namespace(
			new String[] { OPERATIONS, BASE, USERS, USER_SESSIONS, DELETE_EXPIRED_TOKENS });
}
