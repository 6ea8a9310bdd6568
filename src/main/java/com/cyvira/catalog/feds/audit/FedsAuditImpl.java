/*
 * Writes one audit record for a read of front-end data, but only when the catalog audit portal
 * reports auditing as enabled. Every failure is logged and swallowed, so callers never see an
 * exception from auditing.
 */
package com.cyvira.catalog.feds.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.catalog.audit.CatalogAuditPortal;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Repository;

@Primary
@Repository
public class FedsAuditImpl implements FedsAudit {

    private static final ILogger LOGGER = LoggerFactory.getLogger(FedsAudit.class);

    public void auditFedsReadOperation(final AuditUserIdentity userIdentity) {
        try {
            CatalogAuditPortal auditPortal = CatalogAuditPortal.getInstance();
            if (auditPortal.isAuditingEnabled(true)) {
                WAuditRecord auditRecord = new WAuditRecord();
                // The identity is dereferenced here, so a null identity ends in the Throwable
                // handler and only produces log lines.
                auditRecord.initUserIdentity(userIdentity.getUserName(),
                        userIdentity.getDomainName(), userIdentity.getDomainType());
                // The message ID is fixed for every record this class writes.
                auditRecord.setMessageId(1109);
                auditPortal.audit(auditRecord);
            } else {
                LOGGER.debug("FEDS read operation not audited : auditing disabled");
            }
        } catch (AuditConnectException e) {
            LOGGER.error("failed to connect to nbaudit service", e);
        } catch (AuditFailedException e) {
            LOGGER.error("auditing of front end data read operation failed", e);
        } catch (Throwable e) {
            LOGGER.error("Error while catalog auditing - " + Arrays.toString(e.getStackTrace()));
            LOGGER.error(e.getMessage());
        }
    }
}
