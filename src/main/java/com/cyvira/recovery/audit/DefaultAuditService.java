/*
 * Turns an operation code and ordered placeholder strings into a web audit record and sends it to
 * the portal qualified as RecoveryAuditPortal. Each call reads the principal and its type from the
 * authorization subject manager at call time, so the record is attributed to that principal. Both
 * methods catch every exception and only log it, so an auditing failure never reaches the caller
 * and no record is sent.
 */
package com.cyvira.recovery.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DefaultAuditService implements IAuditService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAuditService.class);

	/**
	 * A single static builder serves every call of both methods.
	 */
	private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	@Autowired
	@Qualifier("RecoveryAuditPortal")
	private WebAuditPortal auditPortal;

	@Override
	public void auditOperation(final Integer operation, final String... placeholders) {
		try {
			String originatorId = authorizationSubjectManager.getPrincipal();
			PrincipalType ptype = authorizationSubjectManager.getPrincipalType();
			
			final WAuditRecord war = WAR_RECORD_BUILDER
					.buildWebAuditRecordWithUserPlaceholder(originatorId, ptype, operation, placeholders);

			auditPortal.auditConfigRecord(war);
		} catch (Exception e) {
			LOGGER.error("Unable to perform auditing", e);
		}
	}

	@Override
	public void auditOperationWithDetails(final Integer operation, final Map<String, Map.Entry<String, String>> details,
			final boolean withUser ,final String... placeholders) {
		try {

			String originatorId = authorizationSubjectManager.getPrincipal();
			PrincipalType ptype = authorizationSubjectManager.getPrincipalType();

			WAuditRecord auditRecord;
			// withUser selects the builder variant that adds the user placeholder; otherwise the
			// plain record is built from the same arguments.
			if(withUser)
				auditRecord = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId,ptype, operation, placeholders);
			else
				auditRecord = WAR_RECORD_BUILDER.buildWebAuditRecord(originatorId, ptype, operation, placeholders);

			// Each details entry maps a name to a pair, passed as the pair's key and then its
			// value; the fingerprint entry, for example, carries the old and then the new
			// fingerprint. A null details map throws inside the try, so the failure is logged and
			// nothing is sent.
			for (Map.Entry<String, Map.Entry<String, String>> detail : details.entrySet()) {
				auditRecord.nvtUpdateString(detail.getKey(), detail.getValue().getKey(), detail.getValue().getValue());
			}

			auditPortal.auditConfigRecord(auditRecord);
		} catch (Exception e) {
			LOGGER.error("Unable to perform auditing", e);
		}
	}
}
