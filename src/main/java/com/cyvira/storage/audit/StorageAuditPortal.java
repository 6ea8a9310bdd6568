package com.cyvira.storage.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;

/**
 * Singleton implementation of the Audit server connector
 * 
 */
public class StorageAuditPortal extends AuditPortal {

    /**
     * Created eagerly at class load; the connection is opened lazily in getInstance.
     */
    private static StorageAuditPortal auditPortal = new StorageAuditPortal();

    private StorageAuditPortal() {

    }

    /**
     * Returns instance of connection if already connected to audit service else returns instance after connecting to audit service
     * 
     * @return StorageAuditPortal object once connection is established with Audit service
     * @throws AuditConnectException
     *             when connection to Audit server failed
     */
    public static synchronized StorageAuditPortal getInstance() throws AuditConnectException {

        if (!auditPortal.isConnectedToAuditService()) {
            auditPortal.connectToAuditService();
        }

        return auditPortal;
    }
}
