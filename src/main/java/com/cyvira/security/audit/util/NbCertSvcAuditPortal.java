/*
 * Keeps one AuditPortal instance and connects it lazily: each getInstance call checks the
 * connection and, when it is down, connects before returning. The method is synchronized, so
 * concurrent callers cannot run connectToAuditService at the same time.
 */
package com.cyvira.security.audit.util;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.NBConnectionException;

/**
 *
 * Singleton audit portal that connects to the audit service on first use
 */
public class NbCertSvcAuditPortal extends AuditPortal {

    /**
     * Created at class load without a connection; the first getInstance call connects it.
     */
    private static NbCertSvcAuditPortal auditPortal = new NbCertSvcAuditPortal();

    private static final ILogger LOGGER = LoggerFactory.getLogger(NbCertSvcAuditPortal.class);

    private static final String LOG_PREFIX = NbCertSvcAuditPortal.class.getName() + " ";

    private NbCertSvcAuditPortal() {

    }

    public static synchronized NbCertSvcAuditPortal getInstance() throws NBConnectionException {
        if (!auditPortal.isConnectedToAuditService()) {
            try {
                auditPortal.connectToAuditService();
                LOGGER.debug("connected to audit service");
            } catch (AuditConnectException e) {
                LOGGER.error(LOG_PREFIX + "unable to connect to audit service", e);
                throw new NBConnectionException("nbaudit");
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "unable to connect to audit service. Unknown exception occurred", e);
                throw new NBConnectionException("nbaudit");
            }
        }
        return auditPortal;
    }
}
