package com.cyvira.bmr.eps.audit;

import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.bmr.audit.BMRAudit;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * Class to handle nbaudit related operations for External Procedures
 *
 */
@Component
public class BMRExternalProceduresAuditImpl implements BMRExternalProceduresAudit {

    /**
     * Only the list-success method below actually uses this collaborator.
     */
    @Autowired
    private BMRAudit bmrAudit;

    @Override
    public void auditAddExtProcAuthorizationFailure(AuditUserIdentity userIdentity, String extProcName) {
        /* No audit event is raised for this operation. */
	}

	@Override
    public void auditDeleteExtProcAuthorizationFailure(AuditUserIdentity userIdentity, String extProcName) {
        /* No audit event is raised for this operation. */
	}

	@Override
    public void auditListExtProcsAuthorizationFailure(AuditUserIdentity userIdentity, String filterCriterion) {
        /* No audit event is raised for this operation. */
	}

	@Override
    public void auditGetExtProcDetailsAuthorizationFailure(AuditUserIdentity userIdentity, String extProcName) {
        /* No audit event is raised for this operation. */
	}

	@Override
    public void auditAddExtProcSuccess(AuditUserIdentity userIdentity, String extProcName) {
        /* No audit event is raised for this operation. */
	}

	@Override
    public void auditDeleteExtProcSuccess(AuditUserIdentity userIdentity, String extProcName) {
        /* No audit event is raised for this operation. */
	}

	@Override
    public void auditListExtProcsSuccess(AuditUserIdentity userIdentity, String filterCriterion) {
        /* The external procedure name added below is a placeholder value. */
        int eventId = 3506;
        // Event 3506 expects two placeholders in order: the user name, then an external procedure
        // name.
        ArrayList<String> placeHolders = new ArrayList<>();
        // userIdentity must not be null here, even though auditBMREvent itself tolerates a null
        // identity.
        placeHolders.add(userIdentity.getUserName());
        // Listing has no single procedure name, so a fixed value fills the second placeholder and
        // filterCriterion is not recorded.
        placeHolders.add("DummyExtProcName");
        bmrAudit.auditBMREvent(eventId, userIdentity, placeHolders);
	}

	@Override
    public void auditGetExtProcDetailsSuccess(AuditUserIdentity userIdentity, String extProcName) {
        /* No audit event is raised for this operation. */
	}

}
