/*
 * Contract for auditing a credential update by user identity and credential name.
 */
package com.cyvira.security.credentials.audit;

import com.cyvira.security.audit.util.AuditUserIdentity;

public interface ICredentialsAudit {

    void auditUpdateCredential(AuditUserIdentity userIdentity, String credential);

}
