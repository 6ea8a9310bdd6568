/*
 * Writes audit records for media-server actions through the singleton MediaServerAuditPortal,
 * which connects to the audit service on first use. The caller's identity comes from the injected
 * AuthorizationSubjectManager. The int overload splits the principal itself and adds user@domain
 * as the only placeholder. The Integer overload passes the principal, its type and the caller's
 * placeholders to a shared record builder. Both overloads skip writing when auditing is disabled
 * and log audit failures instead of throwing them.
 */
package com.cyvira.config.mediaserver.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MediaServerAuditImp implements MediaServerAudit {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MediaServerAuditImp.class);

    @Autowired
    AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * One builder instance is reused by every call of the placeholder overload.
     */
    private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

    /**
     * audit
     *
     * @param auditMessageId audit message id
     */
    @Override
    public void audit(int auditMessageId) {
        try {
            AuditPortal auditPortal = MediaServerAuditPortal.getInstance();
            // The limit of 3 keeps any extra colons in the last part; for example, "a:b:c:d"
            // yields "a", "b" and "c:d". A principal with fewer than two colons yields too few
            // parts, so the indexing below throws and is caught further down.
            String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);
            // The identity is parsed before the enabled check, so a malformed principal is logged
            // even when auditing is off.
            AuditUserIdentity auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);

            if (auditPortal.isAuditingEnabled(true)) {
                WAuditRecord auditRecord = new WAuditRecord();
                auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(), auditUserIdentity.getDomainType()); //NOSONAR - suppressed return value is not checked.
                auditRecord.setMessageId(auditMessageId);
                auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
                auditPortal.audit(auditRecord);
            } else {
                LOGGER.debug("Auditing is disabled");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LOGGER.error("Failed to get user identity from Authorization Subject Manager", e);
        } catch (AuditConnectException ace) {
            LOGGER.error("Failed to connect to nbaudit service", ace);
        } catch (AuditFailedException afe) { //NOSONAR - suppressed useless catch.
            LOGGER.error("Auditing failed", afe);
        } catch (Exception e) {
            // Any other exception, including runtime failures from the subject manager, is logged
            // here, so this overload does not throw to its caller.
            LOGGER.error("Unable to audit ", e);
        }
    }

    /**
     * audit - audits log using WebAuditRecordBuilder
     *
     * @param auditMessageId audit message id
     * @param placeholders   placeholder value in the audit message
     */
    @Override
    public void audit(Integer auditMessageId, String... placeholders) {
        try {
            AuditPortal auditPortal = MediaServerAuditPortal.getInstance();
            if (auditPortal.isAuditingEnabled(true)) {
                // Here the principal is read only after auditing is confirmed enabled. Unlike the
                // int overload, runtime exceptions are not caught and reach the caller.
                String originatorId = authorizationSubjectManager.getPrincipal();
                PrincipalType ptype = authorizationSubjectManager.getPrincipalType();
                WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(
                        originatorId, ptype, auditMessageId, placeholders);
                auditPortal.audit(war);
            } else {
                LOGGER.debug("Auditing is disabled");
            }
        }catch (AuditConnectException | AuditFailedException e) {
            LOGGER.error("Unable to perform auditing", e);
        }
    }
}
