/*
 * Audits a discovery action by building a web audit record and passing it to the
 * "DiscoveryAuditPortal" bean. The record uses the current principal and principal type from the
 * authorization subject manager, plus the caller's action code and parameters. Any exception while
 * building or sending the record is logged and swallowed, so auditing never fails the caller's
 * operation.
 */
package com.cyvira.discovery.vmware.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class DiscoveryAuditImpl implements DiscoveryAudit {
	private final static ILogger LOGGER = LoggerFactory.getLogger(DiscoveryAuditImpl.class);
	/**
	 * One builder is shared by all calls and all threads.
	 */
	private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	/**
	 * The qualifier selects the bean that DiscoveryAuditPortal registers under this exact name.
	 */
	@Autowired
	@Qualifier("DiscoveryAuditPortal")
	WebAuditPortal auditPortal;


	@Override
	public void auditDiscoveryOperation(final int actionCode, final String... param) {

		try {
			// Prepare web audit record
			final String originatorId = this.authorizationSubjectManager.getPrincipal();
			final PrincipalType principalType = this.authorizationSubjectManager.getPrincipalType();
			final WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, principalType, actionCode, param);
			this.auditPortal.auditConfigRecord(war);
		} catch (Exception e) {
			LOGGER.error("Unable to perform auditing", e);
		}

	}
}
