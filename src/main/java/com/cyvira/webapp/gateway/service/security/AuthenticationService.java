package com.cyvira.webapp.gateway.service.security;

import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webapp.gateway.bean.AuthenticationData;
import com.cyvira.webapp.gateway.config.sso.SamlUserAuthResponse;

/**
 * This interface defines the method for authentication services
 *
 */
public interface AuthenticationService {

    /**
     * This method authenticates the user with claimed identity and returns JWT token for the user if
     * successfully authenticated.
     *
     * @param authData
     *            authentication data
     * @return JWT information object
     * @throws AuthenticationException
     *             : Thrown in case authentication failed
     */
    public TokenInfo authenticate(AuthenticationData authData) throws AuthenticationException;
    /**
     * This method authenticates the user with authenticationData, prefferedSecurityLevel, client name, app type and returns JWT token for the user if
     * successfully authenticated.
     *
     * @param authData
     *            authentication data
     * @param IsPreffered
     *            whether the preferred security level is requested
     * @param ClientName
     *            client name for which authentication is performed
     * @param appType
     *            type of the application like portal or server or gateway etc
     * @param protectionSupport
     *            middleware that supports protection
     * @return JWT information object
     * @throws AuthenticationException
     *             : Thrown in case authentication failed
     */
    public TokenInfo authenticate(AuthenticationData authData, boolean IsPreffered, String ClientName, String appType, String protectionSupport) throws AuthenticationException;

    /**
     * This method will authenticate NBU admin with the SAML response and returns JWT token
     * @param samlUserAuthResponse
     * @return JWT information object
     * @throws AuthenticationException
     */
    public TokenInfo getJWTForSAMLUserAuthResponse(SamlUserAuthResponse samlUserAuthResponse) throws AuthenticationException;
}
