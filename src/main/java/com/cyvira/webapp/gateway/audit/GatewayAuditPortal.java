package com.cyvira.webapp.gateway.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;

/**
 * Singleton instance of {@link AuditPortal}
 */
public class GatewayAuditPortal extends AuditPortal {
	
	/**
	 * Created eagerly; the connection is made lazily in getInstance.
	 */
	private static GatewayAuditPortal auditPortal = new GatewayAuditPortal();

    private GatewayAuditPortal() {
	}

    /**
	 * Gets the single instance of GatewayAuditPortal, will also initialise a connection to the Audit Service if not already connected.
	 * 
	 * @return unique global instance of GatewayAuditPortal which is connected to the Audit Service
	 * @throws AuditConnectException
	 */
	public static synchronized GatewayAuditPortal getInstance() throws AuditConnectException {
		if (!auditPortal.isConnectedToAuditService()) {
			auditPortal.connectToAuditService();
		}
		return auditPortal;
	}
}
