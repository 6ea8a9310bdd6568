package com.cyvira.accesscontrol.audit;

/**
 * The AccessControlAuditor is responsible to audit authorization modifications in
 * the Namespace Based Access Control.  When an event of type {@link AccessControlChangeEvent} or a list of
 * {@link AccessControlChangeEvent}s are raised they will be handled and audited by the auditor.
 *
 */
public interface AccessControlAuditor {

    /**
     * Takes in an {@link AccessControlChangeEvent} and audits it.
     * @param event the {@link AccessControlChangeEvent}
     */
    void auditAuthorizationChange(AccessControlChangeEvent event);

    /**
     * Takes in an {@link BulkAccessControlChangeEvent} and audits it by auditing
     * each individually.
     * @param event the {@link BulkAccessControlChangeEvent}
     */
    void auditAuthorizationChange(BulkAccessControlChangeEvent event);
}
