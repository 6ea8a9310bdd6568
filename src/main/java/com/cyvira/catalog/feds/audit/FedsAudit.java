/*
 * Declares the contract for auditing a read of front-end data.
 */
package com.cyvira.catalog.feds.audit;

import com.cyvira.auditing.util.AuditUserIdentity;

public interface FedsAudit {
    void auditFedsReadOperation(AuditUserIdentity userIdentity);
}
