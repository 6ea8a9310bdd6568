package com.cyvira.webapp.gateway.service.security;

import com.cyvira.security.rbac.exception.AuthTokenVerificationException;
import com.cyvira.security.rbac.exception.LoopbackRedirectionException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.AuthorizationTokenDetails;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webapp.gateway.dto.AuthorizationTokenDto;

import java.net.URI;

/**
 * The AuthorizationToken service interface. This interface has responsibility to store authorization tokens, construct
 * redirect URI and validate authorization fields against the stored record.
 *
 */
public interface AuthorizationTokenService {

    /**
     * Construct redirection URI for loopback address
     *
     * @param redirectUri
     *            loopback address
     * @param authToken
     *            token generated for authorization
     * @return redirect URI
     */
    URI constructRedirectURI(String redirectUri, String authToken) throws LoopbackRedirectionException;

    /**
     * Stores authorization record in db
     *
     * @param codeChallenge
     * @param accessTokenKey
     * @param transformationMethod
     * @param authToken
     * @return AuthorizationTokenDetail entity object
     * @throws ServiceException
     */
    public AuthorizationTokenDetails storeAuthorizationToken(String codeChallenge, int accessTokenKey,
            String transformationMethod, String authToken) throws ServiceException;

    /**
     * Communicates with DB to validate authorization fields send by client and
     * generates TokenInfo object which contains logged user details
     *
     * @param authTokenDto
     *            dto containing authorization token, transformation method, code verifier
     * @return token info object with user details
     */
    TokenInfo getValidAuthTokenDetails(AuthorizationTokenDto authTokenDto, String remoteHost) throws ServiceException, AuthTokenVerificationException;

}
