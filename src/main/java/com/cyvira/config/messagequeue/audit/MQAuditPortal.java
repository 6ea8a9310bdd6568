/*
 * Keeps one eagerly built AuditPortal subclass instance; the synchronized getInstance connects it
 * to the audit service whenever it is not connected and always returns that instance.
 */
package com.cyvira.config.messagequeue.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;

public class MQAuditPortal extends AuditPortal {
	private static MQAuditPortal auditPortal;

	private MQAuditPortal() {
		super();
	}
	static {
		auditPortal = new MQAuditPortal();
	}

	public synchronized static MQAuditPortal getInstance()
			throws AuditConnectException {
		if (auditPortal.isConnectedToAuditService() == false) {
			auditPortal.connectToAuditService();
		}
		return auditPortal;
	}
}
