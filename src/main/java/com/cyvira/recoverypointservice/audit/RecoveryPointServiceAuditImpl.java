/*
 * Writes an audit record for a successful recovery points request, tagged with the caller's
 * identity and the workload. The workload is kept per thread, so setWorkload must be called on the
 * same thread before auditRecoveryPointsSuccess; otherwise the workload placeholder is written as
 * an empty string. The identity comes from the current principal, and any audit failure is logged
 * rather than passed to the caller.
 */
package com.cyvira.recoverypointservice.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditUserIdentity;
import com.cyvira.catalog.audit.CatalogAuditPortal;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecoveryPointServiceAuditImpl implements RecoveryPointServiceAudit {

	private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryPointServiceAuditImpl.class);

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	/**
	 * Held per thread, so overlapping callers on the shared component each audit their own
	 * workload.
	 */
	private final ThreadLocal<String> workload = new ThreadLocal<>();

	@Override
	public void setWorkload(String workload) {
		this.workload.set(workload);
	}

	@Override
	public void auditRecoveryPointsSuccess() {
		// audit message id for a successful GET recovery points request
		audit(1111);
	}

	private void audit(int auditMessageId) {
		try {
			CatalogAuditPortal auditPortal = CatalogAuditPortal.getInstance();
			// Splits into at most three parts, so "a:b:c:d" gives ["a", "b", "c:d"]; a principal
			// with fewer than two colons yields fewer than three tokens, and then nothing is
			// audited.
			String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);
			if(token.length < 3) {
				return;
			}
			// The constructor takes the second token first, then the first, then the third.
			AuditUserIdentity auditUserIdentity = new AuditUserIdentity(token[1], token[0], token[2]);
			// The identity is built before this check, so a malformed principal returns early even
			// when auditing is disabled.
			if (auditPortal.isAuditingEnabled(true)) {
				WAuditRecord auditRecord = new WAuditRecord();
				auditRecord.initUserIdentity(auditUserIdentity.getUserName(), auditUserIdentity.getDomainName(), auditUserIdentity.getDomainType());
				auditRecord.setMessageId(auditMessageId);
				// Placeholders are positional: the user name goes first and the workload second.
				auditRecord.addPlaceholder(defaultIfNull(auditUserIdentity.getUserName()));
				auditRecord.addPlaceholder(defaultIfNull(workload.get()));
				auditPortal.audit(auditRecord);
			}
		} catch (AuditConnectException e) {
			// Both audit exceptions are logged and not rethrown, so a failed audit never fails the
			// recovery points request.
			LOGGER.error("RecoveryPointServiceAudit failed to connect to nbaudit service", e);
		} catch (AuditFailedException e) {
			LOGGER.error("RecoveryPointServiceAudit failed to audit recovery points request", e);
		}
	}

	/**
	 * Returns "" for null and toString() for anything else.
	 */
	private String defaultIfNull(Object obj) {
		return Objects.toString(obj, "");
	}
}
