package com.cyvira.security.cacertificate.audit;

import com.cyvira.security.audit.util.AuditUserIdentity;

/**
 * Contract for recording CA certificate add and delete operations in the audit trail; both methods
 * take the acting identity and the common name of the affected CA.
 */
public interface CaCertAudit {
	/**
	 * Audit add CA certificate
	 *
	 * @param userIdentity:
	 *                                    {@link AuditUserIdentity} the identity who performs the
	 *                                    operation.
	 * @param commonName:
	 *                                    the common name of the added CA.
	 */
	public void auditCaCertAdd(AuditUserIdentity userIdentity, String commonName);

	/**
	 * Audit delete CA certificate
	 *
	 * @param userIdentity:
	 *                                    {@link AuditUserIdentity} the identity who performs the
	 *                                    operation.
	 * @param commonName:
	 *                                    the common name of deleted CA.
	 */
	public void auditCaCertDelete(AuditUserIdentity userIdentity, String commonName);
}
