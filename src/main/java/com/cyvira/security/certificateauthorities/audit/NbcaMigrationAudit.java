/*
 * Declares one audit hook per NBCA migration step: initiate, activate the new CA, complete,
 * decommission, and database sync. Each step has a success variant and, except for the sync, a
 * failure variant. Each hook takes the acting user's identity and an optional reason. Steps that
 * concern particular CAs also take their details, a fingerprint or the requested key size.
 */
package com.cyvira.security.certificateauthorities.audit;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.dao.table.NbcaDetails;
import com.cyvira.security.certificateauthorities.dto.NbcaCertDetails;

public interface NbcaMigrationAudit {

	/**
	 * newCA carries the details recorded for the newly created CA, and keySize is the size that
	 * was requested.
	 */
	public void auditNbcaMigrationInitiateCAMigration(final AuditUserIdentity userIdentity,final int keySize, final String reason, final NbcaCertDetails newCA);

	public void auditNbcaMigrationInitiateCAMigrationFailure(final AuditUserIdentity userIdentity,final int keySize, final String reason);
	
	/**
	 * oldCA and newCA are compared field by field, so the record shows each value before and after
	 * activation.
	 */
	public void auditNbcaMigrationActivateNewCA(final AuditUserIdentity userIdentity, final String reason, final NbcaDetails oldCA, final NbcaDetails newCA);
	
	public void auditNbcaMigrationActivateNewCAFailure(final AuditUserIdentity userIdentity, final String reason);
	
	public void auditNbcaMigrationComplete(final AuditUserIdentity userIdentity, final String reason);
	
	public void auditNbcaMigrationCompleteFailure(final AuditUserIdentity userIdentity, final String reason);
	
	public void auditNbcaDecommissionCA(final AuditUserIdentity userIdentity, final String fingerprintNewCA, final String reason);
	
	public void auditNbcaDecommissionCAFailure(final AuditUserIdentity userIdentity, final String fingerprintNewCA, final String reason);
	
	public void auditNbcaSyncMigrationDB(final AuditUserIdentity userIdentity, final String reason);
}
