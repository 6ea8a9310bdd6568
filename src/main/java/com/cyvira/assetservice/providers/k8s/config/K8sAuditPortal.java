/*
 * Holds one process-wide AuditPortal and connects it to the audit service lazily on the first
 * getInstance call, reconnecting whenever a later call finds it disconnected. getInstance is
 * synchronized, so concurrent callers cannot start overlapping connection attempts.
 */
package com.cyvira.assetservice.providers.k8s.config;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class K8sAuditPortal extends AuditPortal {

    private static K8sAuditPortal auditPortal = new K8sAuditPortal();

    private K8sAuditPortal() {

    }

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAuditPortal.class);

    public static synchronized K8sAuditPortal getInstance() throws AuditConnectException {

        if (!auditPortal.isConnectedToAuditService()) {
            try {
                auditPortal.connectToAuditService();
            } catch (AuditConnectException ac) {
                LOGGER.error("failed to connect to nbaudit service", ac);
                throw ac;
            } catch (Exception e) {
                LOGGER.error("Unable to connect to audit service. Unknown exception occured : ", e);
                throw new AuditConnectException(362, "K8sAuditPortal");
            }
        }

        return auditPortal;
    }
}
