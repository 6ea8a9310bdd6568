/*
 * Writes one audit record whenever passphrase constraints are updated. The record carries the
 * acting user's identity when one is given, the workflow name, and one old-to-new numeric entry
 * for each constraint whose value changed. The record goes to the shared audit portal, and any
 * failure is logged and not rethrown, so the caller's update never fails because of auditing.
 */
package com.cyvira.security.passphraseconstraints.audit;

import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.apikeys.audit.ApiKeyAuditImpl;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.passphraseconstraints.util.Constraints;
import com.cyvira.security.passphraseconstraints.util.WorkflowType;

import org.springframework.stereotype.Service;

@Service
public class PassphraseConstraintsAuditImpl implements PassphraseConstraintsAudit {

	/** LOGGER instance to log messages. */
	private static final ILogger LOGGER = LoggerFactory.getLogger(ApiKeyAuditImpl.class);

	private static final String LOG_PREFIX = ApiKeyAuditImpl.class.getName() + " ";

	@Override
	public void auditUpdatePassConstraintsRecord(AuditUserIdentity userIdentity, Constraints newConstraints,
			Constraints oldConstraints, WorkflowType workflowType) {

		try {
			NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
			WAuditRecord war = new WAuditRecord();
			// With a null identity no user is set, and the workflow name becomes the first
			// placeholder instead of the second.
			if (userIdentity != null) {
				war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
						userIdentity.getDomainType());
				war.addPlaceholder(userIdentity.toStringWithDomainTypeStr());
			}

			war.setMessageId(4530);

			war.addPlaceholder(workflowType.getName());

			// Each check compares with equals, so only changed values are recorded; for example, a
			// minimum length that moves from 8 to 12 adds one entry holding 8 and 12, while
			// unchanged counts add nothing.
			if (!newConstraints.getMinPassphraseLength().equals(oldConstraints.getMinPassphraseLength())) {
				war.nvtUpdateNum("__UMI__4531", oldConstraints.getMinPassphraseLength(),
						newConstraints.getMinPassphraseLength());
			}

			if (!newConstraints.getMinUpperCaseRequired().equals(oldConstraints.getMinUpperCaseRequired())) {
				war.nvtUpdateNum("__UMI__4532", oldConstraints.getMinUpperCaseRequired(),
						newConstraints.getMinUpperCaseRequired());
			}

			if (!newConstraints.getMinLowerCaseRequired().equals(oldConstraints.getMinLowerCaseRequired())) {
				war.nvtUpdateNum("__UMI__4533", oldConstraints.getMinLowerCaseRequired(),
						newConstraints.getMinLowerCaseRequired());
			}

			if (!newConstraints.getMinDigitsRequired().equals(oldConstraints.getMinDigitsRequired())) {
				war.nvtUpdateNum("__UMI__4534", oldConstraints.getMinDigitsRequired(),
						newConstraints.getMinDigitsRequired());
			}

			if (!newConstraints.getMinSpecialCharactersRequired()
					.equals(oldConstraints.getMinSpecialCharactersRequired())) {
				war.nvtUpdateNum("__UMI__4535",
						oldConstraints.getMinSpecialCharactersRequired(),
						newConstraints.getMinSpecialCharactersRequired());
			}

			// The record is sent even when no constraint differs, which then leaves only the
			// message, the user and the workflow name.
			auditPortal.audit(war);

		} catch (NBConnectionException e) {
			// Connection problems are logged separately so they can be told apart from other
			// failures; the second catch also covers null arguments, which would throw before the
			// record is sent.
			LOGGER.error(LOG_PREFIX + "failed to connect to nbaudit service", e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "auditing failed", e);
		}

	}

}
