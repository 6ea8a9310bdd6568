package com.cyvira.manage.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.stereotype.Component;

/**
 * Audit portal to connect to Audit service.
 * Also used to audit Manage operations.
 *
 */
@Component
public class ManageAuditPortal extends AuditPortal {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ManageAuditPortal.class);

    /**
     * Method to initialize the connection to Audit service if not already connected.
     * 
     * @throws AuditConnectException
     */
    private synchronized void initializeAuditPortal() throws AuditConnectException {
        // The check and connect run under this instance's lock, so concurrent callers cannot both
        // see a missing connection and connect twice.
        if (!isConnectedToAuditService()) {
            try {
                connectToAuditService();
            } catch (AuditConnectException auditConnectError) {
                LOGGER.error("Unable to connect to audit service : ", auditConnectError);
                // Rethrown after logging so checkIfAuditingEnabled fails instead of reading the
                // enabled flag without a connection.
                throw auditConnectError;
            } catch (Exception e) {
                LOGGER.error("Unable to connect to audit service. Unknown exception occured : ", e);
                throw e;
            }
        }
    }


    /**
     * Function returns true/false based on the configuration that whether auditing is enabled or not.
     * 
     * @param useCache whether a cached value may be used
     * @return true if auditing is enabled
     * @throws AuditConnectException
     */
    public boolean checkIfAuditingEnabled(boolean useCache) throws AuditConnectException {
        //Initialize the connection if not connected to audit service.
        //This is required, to establish the connection to audit service.
        initializeAuditPortal();

        // Only reached once a connection exists; a connect failure propagates before the flag is
        // read.
        return isAuditingEnabled(useCache);
    }

    /**
     * Method to do auditing of alert/ticket failures.
     * Audit records will be written only if auditing is enabled.
     * 
     * @param war - Audit Record
     */
    public void auditManageRecords(WAuditRecord war) {
        // Every failure is logged and swallowed, so a broken audit service never fails the Manage
        // operation being audited.
        try {
            // Passing true allows a cached enabled flag, avoiding a fresh lookup per record.
            if (checkIfAuditingEnabled(true)) {
                audit(war);
            } else {
                LOGGER.debug("Audit is disabled, unable to audit alert/ticket failures.");
            }
        } catch (AuditConnectException | AuditFailedException e) {
            LOGGER.error("Auditing operation failed due to error:", e);
        } catch (Exception e) {
            LOGGER.error("Unable to perform auditing", e);
        }
    }
}
