package com.cyvira.webapp.gateway.service.security;

import com.cyvira.security.rbac.model.TokenInfo;

/**
 * AuthorizationToken audit service to audit the login through auth tokens.
 */
public interface AuthorizationTokenAuditService {

    /**
     * Audits the login activity through the auth token.
     * @param tokenInfo
     * @param originHost the client host which made the request
     */
    void auditAuthTokenLogin(TokenInfo tokenInfo, String originHost, String authToken);
}
