/*
 * Declares one audit hook per external procedure request (add, delete, list and get details), for
 * both authorization failure and success. Each hook takes the caller's identity and either a
 * procedure name or, for list, a filter criterion.
 */
package com.cyvira.bmr.eps.audit;

import com.cyvira.auditing.structure.AuditUserIdentity;

/**
 * Interface class for handling nbaudit related operations for External Procedures
 *
 */
public interface BMRExternalProceduresAudit {

    void auditAddExtProcAuthorizationFailure(AuditUserIdentity userIdentity, String extProcName);
    void auditDeleteExtProcAuthorizationFailure(AuditUserIdentity userIdentity, String extProcName);
    void auditListExtProcsAuthorizationFailure(AuditUserIdentity userIdentity, String filterCriterion);
    void auditGetExtProcDetailsAuthorizationFailure(AuditUserIdentity userIdentity, String extProcName);
    
    /**
     * The success hooks mirror the failure hooks one to one and take the same arguments.
     */
    void auditAddExtProcSuccess(AuditUserIdentity userIdentity, String extProcName);
    void auditDeleteExtProcSuccess(AuditUserIdentity userIdentity, String extProcName);
    void auditListExtProcsSuccess(AuditUserIdentity userIdentity, String filterCriterion);
    void auditGetExtProcDetailsSuccess(AuditUserIdentity userIdentity, String extProcName);

}
