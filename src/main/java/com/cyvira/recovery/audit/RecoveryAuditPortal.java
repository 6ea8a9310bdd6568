/*
 * Spring bean named RecoveryAuditPortal, the qualifier DefaultAuditService injects by; it passes
 * "Recovery" to the base portal constructor.
 */
package com.cyvira.recovery.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

@Component("RecoveryAuditPortal")
public class RecoveryAuditPortal extends WebAuditPortal {
    RecoveryAuditPortal() {
        super("Recovery");
    }
}
