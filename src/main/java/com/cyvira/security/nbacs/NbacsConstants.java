/*
 * Holds the shared request path, JSON:API resource type and token property name that the
 * token-validation endpoint and its request body use.
 */
package com.cyvira.security.nbacs;

public final class NbacsConstants {
    public static final String PAF_AUTH_VALIDATE_URL = "/security/validate-nbacs-token";

    public static final String VALIDATE_TOKEN_REQUEST_TYPE = "nbacsToken";

    public static final String TOKEN_PROPERTY_NAME = "nbacs-authorization-token";

    private NbacsConstants() {
    }
}
