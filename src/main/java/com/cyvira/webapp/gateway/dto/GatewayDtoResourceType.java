/*
 * Holds the JSON:API type names that the gateway DTOs use in their @Type annotations; the private
 * constructor prevents instances.
 */
package com.cyvira.webapp.gateway.dto;

/**
 * Resource types for the resource DTOs
 *
 */
public class GatewayDtoResourceType {
    
    public static final String AUTHORIZATION_CONTEXT = "authorizationContext";
    public static final String AUTH_CONTEXT_ROLE = "authContextRole";
    public static final String UNLOCK_USERS_TYPE = "unlockUsers";
    public static final String EXPIRE_SESSION_IDS_TYPE = "userSessionIds";
    private GatewayDtoResourceType() {}
}
