package com.cyvira.recoverypointservice.audit;

/**
 * Records audit entries for recovery point requests; the workload set beforehand goes into every
 * entry written afterwards.
 */
public interface RecoveryPointServiceAudit {

	/**
	 * Sets the workload name
	 *
	 * @param workload
	 */
	void setWorkload(String workload);

	/**
	 * Audits GET recovery points success
	 */
	void auditRecoveryPointsSuccess();

}
