package com.cyvira.webapp.gateway.rest.common;

public class LoopbackRedirectionConstants {
    // Client ID for Java GUI
    public static final String X_CYVIRA_CLIENT_ID = "X-CYVIRA-CLIENT-ID";
    /**
     * Value compared against the X-CYVIRA-CLIENT-ID header to recognise the Java GUI.
     */
    public static final String JAVA_GUI_ID = "JAVA_GUI";

    // Expected HTTP param name in the request
    public static final String AUTH_TOKEN_PARAM = "authToken";

    // Expected length of the random string
    public static final int RANDOM_STRING_LENGTH = 20;

    // Auth token expires after this many minutes
    public static final int AUTH_TOKEN_EXPIRY_DURATION_IN_MINS = 10;

    // Required field names from the request
    public static final String REQUIRED_FIELD_T_M = "transformationMethod";
    /**
     * Name of the request field for the PKCE-style challenge that is checked against the verifier
     * later.
     */
    public static final String REQUIRED_FIELD_CODE_CHALLENGE = "codeChallenge";
    public static final String REQUIRED_FIELD_REDIRECT_URI = "redirectUri";

    // Path of Loopback server
    public static final String LOOPBACK_SERVER_PATH = "/oauth2redirect";
}
