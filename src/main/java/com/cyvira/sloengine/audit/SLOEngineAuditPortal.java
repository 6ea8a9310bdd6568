package com.cyvira.sloengine.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * Singleton Class to provide audit portal operations for SLO Engine.
 */
public class SLOEngineAuditPortal extends AuditPortal {

    /**
     * Singleton instance of the AuditPortal.
     */
    private static SLOEngineAuditPortal auditPortal = new SLOEngineAuditPortal();

    /**
     * Logger instance for this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(SLOEngineAuditPortal.class);

    /**
     * Private constructor to prevent instantiation.
     */
    private SLOEngineAuditPortal() {
    }

    /**
     * Returns the singleton instance of AuditPortal.
     *
     * @return The singleton instance of AuditPortal.
     * @throws AuditConnectException If there's an error connecting to the audit service.
     */
    public static synchronized SLOEngineAuditPortal getInstance()
            throws AuditConnectException {
        // The method is synchronized so concurrent first callers connect only once. The check runs
        // on every call, so a dropped connection is re-established here.
        if (!auditPortal.isConnectedToAuditService()) {
            try {
                auditPortal.connectToAuditService();
            } catch (AuditConnectException ac) {
                LOGGER.error("failed to connect to nbaudit service", ac);
                throw ac;
            } catch (Exception e) {
                // Unexpected failures are logged with their cause, then rethrown as
                // AuditConnectException, so callers only ever see that checked type.
                LOGGER.error("Unable to connect to audit service. Unknown exception occured : ", e);
                throw new AuditConnectException(362, "SLOEngineAuditPortal");
            }
        }
        return auditPortal;
    }
}
