/*
 * Spring component that names its portal with the web services label and writes audit records
 * through the inherited connect-and-check path, logging any failure instead of throwing it.
 */
package com.cyvira.auditing.portal;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.stereotype.Component;

/**
 *
 * Audit portal for the web services
 *
 */
@Component
public class WebServicesAuditPortal extends WebAuditPortal {

    private static final ILogger LOGGER = LoggerFactory.getLogger(WebServicesAuditPortal.class);
    public static final String WEB_SERVICES_AUDIT_PORTAL_NAME = "CyviRa Web Services";

    public WebServicesAuditPortal() {
        super(WEB_SERVICES_AUDIT_PORTAL_NAME);
    }

    /**
     * Generate an audit entry.
     *
     * @param war audit record to generate
     */
    public void auditEvent(WAuditRecord war) {

        try {
            // Passing true asks for the cached enabled flag; before that check, the parent
            // connects to the audit service through its synchronized initializer if no connection
            // exists yet.
            if (checkIfAuditingEnabled(true)) {
                audit(war);
            }
            else {
                LOGGER.debug("Audit is disabled, unable to audit event.");
            }
        } catch (AuditConnectException | AuditFailedException exception) {
            // Every failure is only logged, so a caller's operation still completes when the audit
            // service cannot be reached.
            LOGGER.error("Auditing operation failed due to error:", exception);
        } catch (Exception exception) {
            LOGGER.error("Unable to perform auditing", exception);
        }
    }
}
