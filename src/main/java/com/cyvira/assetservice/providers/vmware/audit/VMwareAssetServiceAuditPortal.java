/*
 * Wraps one audit library portal shared by every caller of this component. It connects to the
 * audit service lazily before each use and reconnects whenever the portal reports that it is not
 * connected.
 */
package com.cyvira.assetservice.providers.vmware.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.stereotype.Component;

@Component
public class VMwareAssetServiceAuditPortal {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareAssetServiceAuditPortal.class);
    private final AuditPortal auditPortalInstance = new AuditPortal();

    /**
     * Synchronized so that concurrent audit threads do not connect at the same time; the lock
     * covers only the connection check, not the audit call made on the returned portal.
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
                // Both failure kinds are logged here and then rethrown, so the audit services can
                // decide how to react.
                throw e;
            } catch (Exception e) {
                LOGGER.error("Exception occurred connecting to audit service: ", e);
                throw e;
            }
        }
    }

    /**
     * Checks whether auditing is enabled, connecting to the audit service first if needed.
     * @return true if auditing is enabled
     */
    boolean isAuditingEnabled() throws AuditConnectException {
        return auditPortal().isAuditingEnabled(true);
    }

    void audit(WAuditRecord auditRecord) throws AuditConnectException, AuditFailedException {
        auditPortal().audit(auditRecord);
    }
}
