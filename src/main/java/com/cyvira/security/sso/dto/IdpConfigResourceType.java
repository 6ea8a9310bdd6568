package com.cyvira.security.sso.dto;

/**
 * Resource type for the JSON request and response body.
 *
 */
public class IdpConfigResourceType {
    public static final String IDP_CONFIG_TYPE = "idpConfiguration";
    public static final String IDP_CONFIG_RESPONSE_TYPE = "idpConfigurationResponse";
    public static final String IDP_UPDATE_CONFIG_TYPE = "idpUpdateConfiguration";

    /**
     * Holds only constants and cannot be instantiated.
     */
    private IdpConfigResourceType() {
        // Avoid instantiation.
    }
}
