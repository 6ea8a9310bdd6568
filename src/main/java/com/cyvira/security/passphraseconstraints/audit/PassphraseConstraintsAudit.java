package com.cyvira.security.passphraseconstraints.audit;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.passphraseconstraints.util.Constraints;
import com.cyvira.security.passphraseconstraints.util.WorkflowType;

/**
 * Defines the auditing contract for a change to passphrase constraints, comparing the new and old
 * settings for one workflow type.
 */
public interface PassphraseConstraintsAudit {

	public void auditUpdatePassConstraintsRecord(AuditUserIdentity auditIdentity, Constraints newConstraints,
			Constraints oldConstraints, WorkflowType workflowType);

}
