package com.cyvira.bmr.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.bmr.controller.exception.BMRConnectionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * 
 * 
 * BMR specific container class for extended AuditPortal and expose a restricted internal
 * interface of the AuditPortal class.
 *
 */
public class BMRAuditPortal extends AuditPortal {

    /**
     * 
     * Singleton instance of BMRAuditPortal class. Methods owned by the singleton instance of 
     * this class use the audit portal methods internally.
     *
     */
    private static BMRAuditPortal auditPortal = new BMRAuditPortal();
    private static final ILogger LOGGER = LoggerFactory.getLogger(BMRAuditPortal.class);

    /**
     * 
     * private constructor to prevent direct instantiation. 
     */
    private BMRAuditPortal() {
    }

    /**
     * 
     * Factory method to access the singleton instance of AuditPortal
     * 
     * @return Returns a singleton instance of AuditPortal. The function also takes care of connecting
     * to the audit service if it is not connected yet.
     * @throws BMRConnectionException 
     */
    public static synchronized BMRAuditPortal getInstance() throws BMRConnectionException {

        // Connection is checked on every call, so a dropped connection is retried the next time
        // the instance is requested.
        if (auditPortal.isConnectedToAuditService() == false) {
            try {
                // Both audit connect failures and any other exception are reduced to
                // BMRConnectionException naming nbaudit; the cause is only logged, not chained.
                auditPortal.connectToAuditService();
            } catch (AuditConnectException e) {
                LOGGER.error("Unable to connect to audit service : ", e);
                throw new BMRConnectionException("nbaudit");
            } catch(Exception e) {
                LOGGER.error("Unable to connect to audit service. Unknown exception occured : ", e);
                throw new BMRConnectionException("nbaudit");
            }
        }
        // The same static instance is always returned, even when it was already connected.
        return auditPortal;
    }
}
