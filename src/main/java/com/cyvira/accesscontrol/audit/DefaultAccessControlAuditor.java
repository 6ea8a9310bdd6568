/*
 * Turns access control change events into audit records and sends them through the audit portal.
 * Each record gets the user identity parsed from the current principal, the event's message id,
 * positional placeholders and, when present, a reason taken from a thread local. Bulk events go
 * through the single-event path one by one.
 */
package com.cyvira.accesscontrol.audit;

import com.cyvira.auditing.portal.WebServicesAuditPortal;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditReasonThreadLocalWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Default implementation of the {@link AccessControlAuditor} which
 * uses the {@link WebServicesAuditPortal} API to perform auditing.
 *
 */
@Service
public class DefaultAccessControlAuditor implements AccessControlAuditor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessControlAuditor.class);

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private WebServicesAuditPortal auditPortal;

    @Override
    public void auditAuthorizationChange(AccessControlChangeEvent event) {
        // Placeholders are positional: grants if any, then revokes if any, then role, object and
        // propagation. A grants-only event therefore yields four placeholders and a
        // grant-and-revoke event yields five, matching the message id.
        WAuditRecord war = getWebAuditRecord();
        war.setMessageId(event.getAuditMessageId());
        if (event.hasGrants()) {
            war.addPlaceholder(event.getGrants());
        }

        if (event.hasRevokes()) {
            war.addPlaceholder(event.getRevokes());
        }

        war.addPlaceholder(event.getRole());
        war.addPlaceholder(event.getManagedObject());
        war.addPlaceholder(event.getPropagation());
        setAuditReason(war);
        auditPortal.auditEvent(war);
    }

    @Override
    public void auditAuthorizationChange(BulkAccessControlChangeEvent event) {
        LOGGER.debug("Auditing bulk authorization change events.");
        // The principal is read again for each event. An exception from any event stops the rest
        // of the list from being audited.
        event.getEvents().stream().forEach(e -> this.auditAuthorizationChange(e));
    }

    private WAuditRecord getWebAuditRecord() {
        AuditUserIdentity userIdentity = getAuditUserIdentity();
        WAuditRecord war = new WAuditRecord();
        war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
        return war;
    }

    private AuditUserIdentity getAuditUserIdentity() {
        String principal = authorizationSubjectManager.getPrincipal();
        // The principal must split into exactly three colon-separated parts, passed on in the
        // order second, first, third, so "a:b:c" gives ("b", "a", "c"). String.split drops
        // trailing empty parts, so "a:b:" has two parts and is rejected.
        String[] userIdentity = principal.split(":");
        if (userIdentity.length != 3) {
            LOGGER.error("User Identity not authenticated, we cannot audit the request");
            throw new IllegalArgumentException("User Identity not autheticated");
        }
        return new AuditUserIdentity(userIdentity[1], userIdentity[0], userIdentity[2]);
    }

    private void setAuditReason(WAuditRecord war) {
        // A null or empty reason leaves the record's reason untouched.
        if(null != AuditReasonThreadLocalWrapper.getAuditReason() && !AuditReasonThreadLocalWrapper.getAuditReason().isEmpty()) {
            war.setReason(AuditReasonThreadLocalWrapper.getAuditReason());
        }
    }
}
