/*
 * Declares SAML login auditing: one call records a success for a principal, one a failure with a
 * given message id.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.security.rbac.model.Principal;
import com.cyvira.webapp.gateway.config.sso.SamlUserAuthResponse;

public interface SamlLoginInfoAudit {
    void auditLoginSuccess(SamlUserAuthResponse samlUserAuthResponse, Principal user);

    void auditLoginFailure(SamlUserAuthResponse samlUserAuthResponse, int messageId);
}
