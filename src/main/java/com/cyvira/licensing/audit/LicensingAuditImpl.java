/*
 * Builds an audit record for the current user and a message id, then sends it through the shared
 * LicensingAuditPortal. The user identity comes from the principal string of the injected
 * AuthorizationSubjectManager. The record's placeholders start with user@domain and continue with
 * the caller's values in order. Every failure is caught and logged, so auditing never throws to
 * the caller.
 */
package com.cyvira.licensing.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicensingAuditImpl implements LicensingAudit
{

    private static final ILogger LOGGER = LoggerFactory.getLogger(LicensingAuditImpl.class);

    @Autowired
    AuthorizationSubjectManager authorizationSubjectManager;

    @Override
    public void audit(int messageId)
    {
        // An empty list means the record carries only the user@domain placeholder.
        audit(messageId, Collections.emptyList());
    }

    @Override
    public void audit(int messageId, List<String> placeHolders)
    {
        try
        {
            AuditPortal auditPortal = LicensingAuditPortal.getInstance();
            // A limit of 3 keeps any later colons in the last token, so "a:b:c:d" gives "a", "b"
            // and "c:d". A principal with fewer than two colons gives fewer than three tokens, and
            // the next line throws ArrayIndexOutOfBoundsException, which is caught below. This can
            // happen even when auditing is disabled, because parsing comes before the enabled
            // check.
            String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);
            AuditUserIdentity auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);
            if (auditPortal.isAuditingEnabled(true))
            {
                WAuditRecord auditRecord = new WAuditRecord();
                auditRecord.initUserIdentity(
                    auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(), auditUserIdentity.getDomainType());
                auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
                for(String param : placeHolders)
                {
                    auditRecord.addPlaceholder(param);
                }
                auditRecord.setMessageId(messageId);
                auditPortal.audit(auditRecord);

            }
            else
            {
                LOGGER.debug("Licensing audit operation has not performed as the auditing is disabled");
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            LOGGER.error("Failed to get user identity from Authorization Subject Manager", e);
        }
        catch (AuditConnectException e)
        {
            LOGGER.error("Failed to connect to nbaudit service", e);
        }
        catch (AuditFailedException e)
        {
            LOGGER.error("Auditing of Licensing failed", e);
        } catch (Exception e)
        {
            // Catches anything else, including runtime errors from the principal lookup or the
            // portal, so no exception leaves audit.
            LOGGER.error("Unable to perform Licensing audit", e);
        }
    }
}
