/*
 * Holds the dotted bundle keys for gateway user-facing messages, session operation names and
 * descriptions, namespace labels, redirection and token validation errors, and OCSP certificate
 * revocation results. Each field is a compile-time constant inlined into the classes that use it,
 * and the private constructor leaves no way to create an instance.
 */
package com.cyvira.i18n.message.key.constant;

public final class GatewayMessageKeys {

	private GatewayMessageKeys() {
	}

	public static final String PASSWORD_NEVER_EXPIRES_MSG = "gateway.messages.PasswordNeverExpires";
	public static final String OPERATION_NOT_SUPPORTED = "gateway.messages.OperationNotSupported";
	public static final String TERMINATED_OLDEST_SESSION = "gateway.messages.TerminatedOldestSession";
	public static final String DETECTED_HTML_CONTENT = "gateway.messages.DetectedHtmlContent";

	/**
	 * Session operations come in name and description pairs whose keys differ only in the final
	 * name or description segment.
	 */
	public static final String OPERATION_USER_SESSION_UNLOCK_NAME = "gateway.data.operation.unlock.name";
	public static final String OPERATION_USER_SESSION_UNLOCK_DESCRIPTION = "gateway.data.operation.unlock.description";
	public static final String OPERATION_USER_SESSION_VIEW_LOCKED_USERS_NAME = "gateway.data.operation.view.locked.users.name";
	public static final String OPERATION_USER_SESSION_VIEW_LOCKED_USERS_DESCRIPTION = "gateway.data.operation.view.locked.users.description";
	public static final String OPERATION_USER_SESSION_CLOSE_NAME = "gateway.data.operation.close.name";
	public static final String OPERATION_USER_SESSION_CLOSE_DESCRIPTION = "gateway.data.operation.close.description";
	public static final String OPERATION_USER_SESSION_CLOSE_ALL_NAME = "gateway.data.operation.close.all.name";
	public static final String OPERATION_USER_SESSION_CLOSE_ALL_DESCRIPTION = "gateway.data.operation.close.all.description";
	public static final String OPERATION_USER_SESSION_LOGOUT_NAME = "gateway.data.operation.logout.name";
	public static final String OPERATION_USER_SESSION_LOGOUT_DESCRIPTION = "gateway.data.operation.logout.description";
	public static final String OPERATION_USER_SESSION_DELETE_EXPIRED_TOKENS_NAME = "gateway.data.operation.delete.expired.tokens.name";
	public static final String OPERATION_USER_SESSION_DELETE_EXPIRED_TOKENS_DESCRIPTION = "gateway.data.operation.delete.expired.tokens.description";

	/**
	 * Namespace labels sit under gateway.data.namespace; the session label adds user.session as
	 * two segments.
	 */
	public static final String USERS_NAMESPACE_LABEL = "gateway.data.namespace.users";
	public static final String USER_SESSION_NAMESPACE_LABEL = "gateway.data.namespace.user.session";

	/**
	 * Both redirection keys sit under gateway.invalid.loopback.redirection, the second adding a
	 * fields segment.
	 */
	public static final String INVALID_REDIRECTION_URI = "gateway.invalid.loopback.redirection";
	public static final String INVALID_REDIRECTION_FIELDS = "gateway.invalid.loopback.redirection.fields";
	public static final String ALGO_NOT_SUPPORTED = "gateway.algo.not.supported";
	public static final String INVALID_AUTH_TOKEN_QUERY_FIELDS = "gateway.invalid.auth.token.query.fields";
	public static final String JAVA_GUI_CACPIV_SUPPORT_FEATURE_NOT_ENABLED = "gateway.java.gui.cac.piv.feature.not.enabled";

	//OCSP certificate revocation status keys
	public static final String OCSP_URL_NULL = "gateway.ocsp.url.null";
	/**
	 * The three revocation keys end in the status outcome, failed, revoked or unknown, while
	 * OCSP_URL_NULL sits one level up under gateway.ocsp.
	 */
	public static final String OCSP_REVOCATION_STATUS_FAILED = "gateway.ocsp.revocation.status.failed";
	public static final String OCSP_REVOCATION_STATUS_REVOKED = "gateway.ocsp.revocation.status.revoked";
	public static final String OCSP_REVOCATION_STATUS_UNKNOWN = "gateway.ocsp.revocation.status.unknown";
}
