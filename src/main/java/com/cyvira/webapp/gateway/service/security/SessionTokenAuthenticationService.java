/*
 * A UserAuthenticationService whose four audit overrides record nothing: both audit hooks have
 * empty bodies and both audit-data builders return null.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.webapp.gateway.bean.AuthenticationData;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SessionTokenAuthenticationService extends UserAuthenticationService {
	
	@Override
    protected void auditLoginSuccess(AuthenticationData authenticationData, Principal user, UserInfoResponse userInfoResponse) {
		// intentionally not audited
    }

    @Override
    protected void auditLoginFailure(AuthenticationData authData, int messageId) {
    	// intentionally not audited
    }

    @Override
    protected AuthenticationData generateLoginSuccessAuditAuthData(AuthenticationData authData, String username, 
    		String domainname, String domaintype) { 
        // Builds no success audit data; null is returned whatever the arguments.
        return null;
    }

    @Override
    protected AuthenticationData generateLoginFailureAuditAuthData(AuthenticationData authData, String username, 
    							String domainName, String domainType) {
        // Builds no failure audit data; null is returned whatever the arguments.
        return null; 
    }
}
