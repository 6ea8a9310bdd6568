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
     * This method authenticates the user with authenticationData, Java GUI flag, code challenge, transformation method, auth token and returns JWT token for the user if
     * successfully authenticated.
     *
     * @param authData
     *            authentication data
     * @param isJavaGUIAuthentication
     *            whether the login comes from the Java GUI loopback redirection
     * @param codeChallenge
     *            code challenge under which the authorization token is stored (Java GUI login only)
     * @param transformationMethod
     *            transformation method of the code challenge (Java GUI login only)
     * @param authToken
     *            auth token the later login with auth token is matched to (Java GUI login only)
     * @return JWT information object
     * @throws AuthenticationException
     *             : Thrown in case authentication failed
     */
    public TokenInfo authenticate(AuthenticationData authData, boolean isJavaGUIAuthentication, String codeChallenge, String transformationMethod, String authToken) throws AuthenticationException;

    /**
     * This method will authenticate NBU admin with the SAML response and returns JWT token
     * @param samlUserAuthResponse
     * @return JWT information object
     * @throws AuthenticationException
     */
    public TokenInfo getJWTForSAMLUserAuthResponse(SamlUserAuthResponse samlUserAuthResponse) throws AuthenticationException;
}
