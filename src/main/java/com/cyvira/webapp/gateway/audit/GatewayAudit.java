package com.cyvira.webapp.gateway.audit;

/**
 * Writes gateway audit records; the implementation logs failures instead of throwing them to
 * callers.
 */
public interface GatewayAudit {
	/**
	 * Generic audit method which inspects the currently elevated principal and
	 * populates the audit with the message id
	 * @param auditMessageId 
	 */
	void audit(int auditMessageId);

	/**
	 * Generic audit method which inspects the currently elevated principal and
	 * populates the audit with the message id and a reason message
	 * @param auditMessageId 
	 * @param auditReason 
	 */
	void audit(int auditMessageId, String auditReason);

    /**
     * Generic audit method which inspects the updated user name and domain and
     * populates the audit
     * @param userNameChange
     */
    void auditUserNameChange(UserNameChange userNameChange);
}
