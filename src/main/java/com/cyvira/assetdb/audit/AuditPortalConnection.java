/*
 * Wraps the single audit portal shared by the asset audit service and connects lazily. Each status
 * check or audit call first connects if the portal reports it is not connected, so a dropped
 * connection is retried on the next call. Connection failures are logged and then rethrown to the
 * caller.
 */
package com.cyvira.assetdb.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.stereotype.Component;

@Component
class AuditPortalConnection {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditPortalConnection.class);
    private final AuditPortal auditPortalInstance = new AuditPortal();

    /**
     * Synchronized so that two callers cannot both see a disconnected portal and both connect. The
     * lock is released before the caller uses the returned portal.
     */
    private synchronized AuditPortal auditPortal() throws AuditConnectException {
        initAuditConnection();
        return auditPortalInstance;
    }

    private void initAuditConnection() throws AuditConnectException {
        if (!auditPortalInstance.isConnectedToAuditService()) {
            try {
                auditPortalInstance.connectToAuditService();
            } catch (AuditConnectException e) {
                LOGGER.error("Unable to connect to audit service: ", e);
                throw e;
            } catch (Exception e) {
                LOGGER.error("Exception occurred connecting to audit service: ", e);
                throw e;
            }
        }
    }

    boolean isAuditingEnabled() throws AuditConnectException {
        return auditPortal().isAuditingEnabled(true);
    }

    /**
     * Can throw a connect failure from the lazy connection step before the record is sent at all.
     */
    void audit(WAuditRecord auditRecord) throws AuditConnectException, AuditFailedException {
        auditPortal().audit(auditRecord);
    }
}
