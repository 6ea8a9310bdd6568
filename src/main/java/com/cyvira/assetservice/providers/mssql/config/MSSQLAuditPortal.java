/*
 * Holds one eagerly built audit portal. Each synchronized getInstance call first connects it to
 * the audit service if it is not already connected.
 */
package com.cyvira.assetservice.providers.mssql.config;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class MSSQLAuditPortal extends AuditPortal {
	private static MSSQLAuditPortal auditPortal = new MSSQLAuditPortal();
    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLAuditPortal.class);


    private MSSQLAuditPortal() {super();}
    

    public static synchronized MSSQLAuditPortal getInstance() throws AuditConnectException {   
		if (!auditPortal.isConnectedToAuditService()){
			try {
				auditPortal.connectToAuditService();
			}
			catch (AuditConnectException e) {
				LOGGER.error("failed to connect to nbaudit service", e);
				throw e;
			}
			catch (Exception e) {
				LOGGER.error("Unable to connect to audit service. Unknown exception occured : ", e);
				// Any failure other than AuditConnectException is logged and rethrown as a new
				// AuditConnectException built with 362 and this class's name. Callers therefore
				// only ever see AuditConnectException.
				throw new AuditConnectException(362, "MSSQLAuditPortal");
			}
		}
        return auditPortal;
    }
}
