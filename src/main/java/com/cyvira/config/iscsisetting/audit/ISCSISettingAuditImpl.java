/*
 * Writes audit records through the shared ISCSISettingAuditPortal, which connects to the audit
 * service if it is not yet connected. Both overloads take the user identity from the current
 * principal of AuthorizationSubjectManager. They send a record only when auditing is enabled.
 * Connection and audit failures are logged rather than thrown back to the caller.
 */
package com.cyvira.config.iscsisetting.audit;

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

/**
 * The service class having operation to audit log messages.
 */

@Component
public class ISCSISettingAuditImpl implements ISCSISettingAudit
{
	/**
	 * Initialize all logger variables
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(ISCSISettingAuditImpl.class);

	/**
	 * Initializing Authorization Subject Manager
	 */
	@Autowired
	AuthorizationSubjectManager authorizationSubjectManager;

	/**
	 * A shared static builder, used only by the placeholder overload.
	 */
	private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

	/**
	 * Programmer will call this method to write audit message through this service method
	 *
	 * @param auditMessageId
	 */
	@Override
	public void audit(int auditMessageId)
	{
		AuditPortal auditPortal;
		try
		{
			auditPortal = ISCSISettingAuditPortal.getInstance();
			// The principal must have at least three colon-separated parts. The limit of 3 keeps
			// any extra colons in the last part, so "a:b:c:d" splits into a, b and c:d, while
			// "a:b" leaves token[2] out of range and ends in the ArrayIndexOutOfBoundsException
			// handler below. This parsing happens before the enabled check, so a malformed
			// principal is logged even when auditing is off.
			String[] token = authorizationSubjectManager.getPrincipal().split(":", 3);
			AuditUserIdentity userIdentity = new AuditUserIdentity(token[1], token[0], token[2]);
			if (auditPortal.isAuditingEnabled(true))
			{
				WAuditRecord record = new WAuditRecord();
				record.setMessageId(auditMessageId);
				record.initUserIdentity(userIdentity.getUserName(),userIdentity.getDomainName(), userIdentity.getDomainType());
				// The record's only placeholder is user@domain.
				record.addPlaceholder(userIdentity.getUserName()+"@"+userIdentity.getDomainName());
				auditPortal.audit(record);
			}
			else
			{
				LOGGER.debug("Auditing is disabled");
			}
		}
		catch (AuditConnectException e)
		{
			LOGGER.error("Failed to connect to nbaudit service",e);
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			LOGGER.error("Failed to get user identity from Authorization Subject Manager",e);
		}
		catch(AuditFailedException e)
		{
			LOGGER.error("Auditing failed Exception",e);
		}
		catch(Exception e)
		{
			LOGGER.error("Unable to audit caught exception", e);
		}
	}

	@Override
	public void audit(Integer auditMessageId, String... placeholders) {
		AuditPortal auditPortal;
		try {
			auditPortal = ISCSISettingAuditPortal.getInstance();

			// Unlike the int overload, the principal is read only when auditing is enabled. Only
			// the two audit exceptions are caught, so any other exception reaches the caller.
			if (auditPortal.isAuditingEnabled(true)) {
				String originatorId = authorizationSubjectManager.getPrincipal();
				PrincipalType ptype = authorizationSubjectManager.getPrincipalType();


				WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, ptype, auditMessageId, placeholders);

				auditPortal.audit(war);
			} else {
				LOGGER.debug("Auditing is disabled");
			}
		} catch (AuditConnectException | AuditFailedException e) {
			LOGGER.error("Unable to perform auditing", e);
		}
	}
}
