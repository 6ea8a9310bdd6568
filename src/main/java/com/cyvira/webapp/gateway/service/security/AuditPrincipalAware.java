package com.cyvira.webapp.gateway.service.security;

import com.cyvira.webapp.gateway.audit.UserAuditDetails;

/**
 * Callback interface, that should be implemented if a logic identifying a
 * principal in the audit process should be specific.
 */
public interface AuditPrincipalAware {

    /**
     * Returns the name to record as the acting principal for this audit entry.
     */
    String getAuditUserName(UserAuditDetails audit);

}
