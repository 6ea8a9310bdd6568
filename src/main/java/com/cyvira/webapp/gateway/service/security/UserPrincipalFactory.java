/*
 * Declares two ways to build a Principal, one from a user-info response and one from a SAML
 * authentication response, plus two user-kind name constants.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.webapp.gateway.config.sso.SamlUserAuthResponse;

public interface UserPrincipalFactory {
    
    String ROOT_USER = "root";

    String NONROOT_USER = "nonroot";

    public Principal getUser(UserInfoResponse userInfoResponse);
    public Principal getUser(SamlUserAuthResponse samlUserAuthResponse);
}
