/*
 * Holds the relative URI path strings that the gateway's controllers map their endpoints to. These
 * cover login and logout, message-queue authentication checks, token status and the SSO flow.
 */
package com.cyvira.webapp.gateway.rest.common;

public class RestURIConstants {
    // Utility path
    public static final String CYVIRA_TEST_CONNECTION = "/ping";

    // Login paths
    public static final String CYVIRA_CREDENTIAL_AUTHENTICATION = "/login";
    /**
     * Relative paths; the SSO ones below are resolved under CYVIRA_SSO_AUTHENTICATION, so
     * "/sso" + "/login" gives "/sso/login" and does not clash with the plain "/login".
     */
    public static final String CYVIRA_CREDENTIAL_LOGOUT = "/logout";
    public static final String CYVIRA_CERTIFICATE_AUTHENTICATION = "/loginwithcert";
    /**
     * Also mapped by BpjavaSessionTokenAuthenticationController, whose getHeaders builds the
     * Location URL from this same literal, so a change here must be repeated there.
     */
    public static final String CYVIRA_BPJAVA_AUTHENTICATION = "/loginwithbpjavasessiontoken";
    public static final String CYVIRA_GET_TOKEN_KEY = "/tokenkey";
    /**
     * Deletes expired tokens under a componentTest path.
     */
    public static final String CYVIRA_DELETE_EXPIRED_JWTS = "/componentTest/deleteexpiredtokens";

    public static final String CYVIRA_USERCERT_AUTHENTICATION = "/user-cert-login";


    // Message queue intercommunication
    public static final String MQ_USER_AUTHENTICATION = "/message-queue/authenticate-user";
    /**
     * Both authorize paths share the "/message-queue" prefix used by MQ_USER_AUTHENTICATION.
     */
    public static final String MQ_RESOURCE_AUTHORIZE = "/message-queue/authorize-resource";
    public static final String MQ_VHOST_AUTHORIZE = "/message-queue/authorize-vhost";
    public static final String USER_SESSION_TOKEN_STATUS = "/user-session-token-status";

    // Login paths related to SSO
    public static final String CYVIRA_SSO_AUTHENTICATION = "/sso";
    public static final String CYVIRA_SSO_AUTHENTICATION_LOGIN = "/login";
    public static final String CYVIRA_SSO_AUTHENTICATION_CALLBACK_SAML2 = "/callback/SAML2Client";
    public static final String CYVIRA_SSO_AUTHENTICATION_SAML_METADATA = "/saml2/metadata";
    public static final String CYVIRA_SSO_AUTHENTICATION_LOGIN_WITH_TEMPTOKEN = "/loginwithtoken";
    public static final String CYVIRA_AUTHTOKEN_AUTHENTICATION_LOGIN = "/loginwithauthtoken";
    /**
     * Same string as LoopbackRedirectionConstants.LOOPBACK_SERVER_PATH.
     */
    public static final String CYVIRA_SSO_AUTHENTICATION_LOGIN_OAUTH2REDIRECT = "/oauth2redirect";
}
