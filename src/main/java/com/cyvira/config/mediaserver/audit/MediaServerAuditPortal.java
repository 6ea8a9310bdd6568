package com.cyvira.config.mediaserver.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;

/**
 * Single shared portal; all media server auditing goes through one connection.
 */
public class MediaServerAuditPortal extends AuditPortal {

    private static MediaServerAuditPortal auditPortal = new MediaServerAuditPortal();

    private MediaServerAuditPortal() {}

    /**
     * Provides access to a single point of audit portal. Thread safe
     * @return audit portal
     * @throws AuditConnectException if audit portal is unable to connect to the audit service
     */
    public static synchronized MediaServerAuditPortal getInstance() throws AuditConnectException{

        // If the connection was lost, it is opened again on the next use.
        if (!auditPortal.isConnectedToAuditService()) {
            auditPortal.connectToAuditService();
        }

        return auditPortal;
    }
}
