package com.cyvira.accesscontrol.audit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * AuditEventListener to audit the authorization events for the NBAC Service.
 */
@Component
public class AccessControlAuditEventListener {

    @Autowired
    private AccessControlAuditor auditor;

    /**
     * This annotation makes sure when handleAuthorizationChangeEvent is raised during
     * a transaction, when the transaction is committed this method will be called with
     * the event.
     * @param event the authorization change event.
     */
    @TransactionalEventListener
    public void handleAuthorizationChangeEvent(AccessControlChangeEvent event) {
        // Runs only after the surrounding transaction commits, so a rolled-back change is never
        // audited. Any exception thrown here happens after the commit and cannot undo it.
        auditor.auditAuthorizationChange(event);
    }

    /**
     * This annotation makes sure when handleAuthorizationChangeEvent is raised during
     * a transaction, when the transaction is committed this method will be called with
     * the event.
     * @param event the authorization change event.
     */
    @TransactionalEventListener
    public void handleAuthorizationChangeEvent(BulkAccessControlChangeEvent event) {
        // The bulk event is handed over whole; the auditor splits it into one audit record per
        // contained event.
        auditor.auditAuthorizationChange(event);
    }
}
