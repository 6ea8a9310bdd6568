package com.cyvira.auditing.portal;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 *
 * This is generic class for web applications to log audit messages
 *
*/

public class WebAuditPortal extends AuditPortal {

    private static final ILogger LOGGER = LoggerFactory.getLogger(WebAuditPortal.class);
    private String auditName;

    public WebAuditPortal(String auditName) {
        this.auditName = auditName;
    }

    /**
     * Synchronized so that concurrent callers do not both try to connect; a call that finds the
     * portal already connected does nothing.
     */
    private synchronized void initializeAuditPortal() throws AuditConnectException

    {
        if (!isConnectedToAuditService())
        {
            try
            {
                connectToAuditService();
            }
            catch (AuditConnectException ace)
            {
                // Connect failures are logged with the portal name and rethrown unchanged so
                // callers see the original error code.
                LOGGER.error(auditName + " is unable to connect to audit service : ", ace);
                throw ace;
            }
            catch (Exception e)
            {
                // Any other failure is logged here, then wrapped so callers only ever have to
                // handle AuditConnectException.
                LOGGER.error(auditName + " is unable to connect to audit service. Unknown exception occured : ", e);
                throw new AuditConnectException(362, auditName+"AuditUtilsPortal");
            }

        }
    }
    
    /**
    * Connects to the audit service if needed and checks if auditing is enabled.
    *
    * @param  useCache - If true, use the cached values.
    *
    * @return  true: if auditing is enabled <p>
    *          false: if auditing is disabled<p>
    *
    * @throws AuditConnectException if the connection with the audit service fails
    *
    */
    public boolean checkIfAuditingEnabled(boolean useCache) throws AuditConnectException
    {
        // Connects on every call if the connection is not yet up, so the enabled check always runs
        // against a live connection.
        initializeAuditPortal();
        return isAuditingEnabled(useCache);
    }

    /**
     * Generate an audit entry if auditing is enabled. Failures are logged and not rethrown.
     *
     * @param war audit record to generate
     */
    public void auditConfigRecord(WAuditRecord war) {

        // Audit failures never reach the caller: the operation being audited goes on even if the
        // record is lost.
        try {
            if (checkIfAuditingEnabled(true)) {
                audit(war);
            }
            else {
                LOGGER.debug("Auditing is disabled; refusing to write " 
                             +  auditName + " audit records.");
            }
        } catch (AuditConnectException | AuditFailedException exception) {
            LOGGER.error(auditName + " auditing operation failed due to error:", exception);
        } catch (Exception exception) {
            LOGGER.error(auditName + " unable to perform auditing:", exception);
        }
        
    }
}
