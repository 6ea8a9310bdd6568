/*
 * Declares the token operations of the RBAC layer. These cover creating access, intra-webapp and
 * certificate tokens as TokenInfo, and verifying, reading, storing, updating and deleting tokens
 * by UUID. They also cover bulk deletion by user IDs, subject, expiry or all, paged listing of
 * active user sessions, and updating a host's access when roles are added or removed.
 */
package com.cyvira.security.rbac.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.rbac.CertificateAuthenticationResponse;
import com.cyvira.security.rbac.dto.UserSessionDto;
import com.cyvira.security.rbac.dto.UserSessionDtoV4;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.jwt.parse.InvalidJwtException;
import com.cyvira.security.rbac.jwt.parse.TokenValidationResult;
import com.cyvira.security.rbac.model.AuthenticationDetails;
import com.cyvira.security.rbac.model.TokenInfo;

import java.security.cert.X509Certificate;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;

public interface ITokenService {
    
    public TokenInfo createAccessToken(AuthenticationDetails authenticationDetails);
    
    public TokenValidationResult verify(String tokenUuid) throws AuthenticationException;
    
    public void deleteAccessToken(String tokenUuid) throws ServiceException, AuthenticationException;
    
    public void deleteExpiredTokens() throws ServiceException;
    
    public void deleteSomeUsersToken(List<Integer> userIds);
    
    public void cleanSubjectTokens(String subjectId) throws ServiceException;
    
    public TokenInfo readAccessToken(String tokenUuid) throws AuthenticationException, ServiceException;
    
    public void updateAccessToken(TokenInfo token) throws AuthenticationException, ServiceException;
    
    public void storeAccessToken(TokenInfo token) throws AuthenticationException, ServiceException;
    
    public void deleteAllTokens() throws ServiceException;
    
    public void deleteAllUsersToken();
    
    /**
     * Older session listing with no sort argument; the overload below takes a sort string and
     * returns UserSessionDtoV4 pages.
     */
    @Deprecated
    public Page<UserSessionDto> listActiveUserSessions(LimitOffsetPageRequest pageRequest);
    
    public Page<UserSessionDtoV4> listActiveUserSessions(LimitOffsetPageRequest pageRequest, String sort) throws InvalidInputException;
    
    public TokenInfo createIntraWebappToken() throws AuthenticationException, ServiceException;

    /**
     * Turns a sort string into a Spring Sort, reporting unparseable input through
     * InvalidInputException.
     */
    public Sort parseSortForUserSession(String strSort) throws InvalidInputException;

    public TokenInfo createCertificateToken(X509Certificate clientCert, CertificateAuthenticationResponse authResponse,
            AuthenticationDetails authDetails) throws AuthenticationException;
            
    /**
     * Both host-access methods take a host ID and a list of role IDs and may fail with
     * InvalidJwtException.
     */
    public void updateHostAccessWithNewRoles(String nbhostId, List<Integer> roleIds) throws InvalidJwtException;

    public void updateHostAccessWithRemovedRoles(String nbhostId, List<Integer> roleIds) throws InvalidJwtException;
}
