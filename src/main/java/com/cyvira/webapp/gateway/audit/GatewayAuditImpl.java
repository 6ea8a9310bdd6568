/*
 * Writes audit records through the GatewayAuditPortal singleton, which connects to the audit
 * service on demand. One path builds the user identity from the current principal string of
 * AuthorizationSubjectManager. The other handles username-change events. Both check whether
 * auditing is enabled first and log failures instead of throwing them, so a caller is never
 * interrupted by an audit failure.
 */
package com.cyvira.webapp.gateway.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.portal.AuditPortal;
import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditHelper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.UnsupportedEncodingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class GatewayAuditImpl implements GatewayAudit {
	private static final ILogger LOGGER = LoggerFactory.getLogger(GatewayAuditImpl.class);
	@Autowired
	AuthorizationSubjectManager authorizationSubjectManager;

	@Override
	public void audit(int auditMessageId) {
		// Delegates with a null reason, so no reason is set on the record.
		audit(auditMessageId, null);
	}

	@Override
	@TransactionalEventListener
    public void auditUserNameChange(UserNameChange userNameChange) {
        WAuditRecord war;
        war = new WAuditRecord();
        // The identity uses the new user name, so the record is attributed to the renamed user.
        AuditUserIdentity auditUserIdentity = new AuditUserIdentity(userNameChange.getNewUserName(), userNameChange.getDomainName(),
                userNameChange.getDomainType());
        war.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(),
                auditUserIdentity.getDomainType());
        // The record uses the fixed message id 1229, and its placeholders are added in order: old
        // name, domain, new name.
        war.setMessageId(1229);
        war.addPlaceholder(userNameChange.getOldUserName());
        war.addPlaceholder(userNameChange.getDomainName());
        war.addPlaceholder(userNameChange.getNewUserName());

        try {
            if (auditPortal().isAuditingEnabled(true)) {
                auditPortal().audit(war);
            } else {
                LOGGER.debug("Auditing is disabled. Username change not audited.");
            }
        } catch (AuditConnectException e) {
            LOGGER.error("Exception when connecting to the audit service. Username change not audited.", e);
        } catch (Exception e) {
            LOGGER.error("Exception occurred when auditing username change.", e);
        }
    }

	/**
	 * Each call goes through GatewayAuditPortal.getInstance, which reconnects if the connection
	 * was lost and can therefore throw AuditConnectException.
	 */
	private AuditPortal auditPortal() throws AuditConnectException {
		return GatewayAuditPortal.getInstance();
	}

	@Override
	public void audit(int auditMessageId, String reason) {
		try {
			AuditPortal auditPortal = GatewayAuditPortal.getInstance();
			if (auditPortal.isAuditingEnabled(true)) {
				// With a limit of 3, "dom:alice:type:x" splits into "dom", "alice", "type:x", so
				// any extra colons stay in the third part; a principal with fewer than two colons
				// yields fewer parts and is not audited.
				String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);
				if (token.length != 3) {
					LOGGER.error("Failed to parse PRINCIPAL_TYPE_SUBJECT_IDENTIFIER. Not correctly formatted. Auditing will be skipped.");
				} else {
					// The order of arguments maps part 1 to the user name, part 0 to the domain
					// name and part 2 to the domain type.
					AuditUserIdentity auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);
					WAuditRecord auditRecord = new WAuditRecord();
					auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(),
							auditUserIdentity.getDomainType());
					if(reason != null) {
						String decodedReasonHeader = null;
						try {
							decodedReasonHeader = AuditHelper.extractAuditReason(reason);
						} catch (UnsupportedEncodingException e) {
							LOGGER.error("Failed to decode audit reason: ", e);
						}
						// If decoding failed, decodedReasonHeader is still null, so the reason is
						// set to null.
						auditRecord.setReason(decodedReasonHeader);
					}
					auditRecord.setMessageId(auditMessageId);
					// For a principal "dom:alice:type" this placeholder is "alice@dom".
					auditRecord.addPlaceholder(auditUserIdentity.getUserName() + "@" + auditUserIdentity.getDomainName());
					auditPortal.audit(auditRecord);
				}
			} else {
				LOGGER.debug("Gateway audit operation is not being performed as auditing is disabled");
			}
		} catch (AuditConnectException e) {
			LOGGER.error("Failed to connect to nbaudit service", e);
		} catch (AuditFailedException e) {
			LOGGER.error("Auditing of gateway failed", e);
		} catch (Exception e) { // NOSONAR
			LOGGER.error("Gateway auditing failed", e);
		}
	}
}
