/*
 * Declares how a single-sign-on temporary token, plus the caller's remote host name, is exchanged
 * for a TokenInfo. The longer variant also passes a client token, code challenge and
 * transformation method along. Both can throw SSOAuthenticationException or
 * AuthenticationException.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.SSOAuthenticationException;
import com.cyvira.security.rbac.model.TokenInfo;

public interface SamlLoginInfoService {
    
    public TokenInfo getJwtToken(String singleSignOnTempToken, String remoteHostName) 
            throws SSOAuthenticationException, AuthenticationException;
    
    // same as above, with additional parameters clientToken, codeChallenge and transformationMethod
    public TokenInfo getJwtToken(String singleSignOnTempToken, String remoteHostName,
            String clientToken, String codeChallenge, String transformationMethod) 
            throws SSOAuthenticationException, AuthenticationException;
}
