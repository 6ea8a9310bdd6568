/*
 * Records audit events when a CA certificate is added to or deleted from the trust store. Each
 * method fills a WAuditRecord with the acting user and the certificate's common name, then passes
 * it to the shared NbCertSvcAuditPortal instance. The two methods follow the same steps and differ
 * only in the message id and the log text. Neither lets an exception reach its caller.
 */
package com.cyvira.security.cacertificate.audit;

import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.NBConnectionException;

import org.springframework.stereotype.Service;

@Service
public class CaCertAuditImpl implements CaCertAudit {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CaCertAuditImpl.class);
	/**
	 * Put in front of every log message so that each entry names this class.
	 */
	private static final String LOG_PREFIX = CaCertAuditImpl.class.getName() + " ";

	@Override
	public void auditCaCertAdd(AuditUserIdentity userIdentity, String commonName) {
		try {
			NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
			WAuditRecord war = new WAuditRecord();
			// With a null identity the record is still sent, but no user, message id or
			// placeholders are set on it.
			if (userIdentity != null) {
				war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
						userIdentity.getDomainType());
				war.setMessageId(1080);
				war.addPlaceholder(userIdentity.getUserName());
				war.addPlaceholder(commonName);
			}

			auditPortal.audit(war);
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + "failed to connect nbaudit service.", e);
		} catch (AuditFailedException e) {
			LOGGER.error(LOG_PREFIX + "auditing of add CA certificate to trust store operation failed.", e);
		} catch (Throwable e) {
			LOGGER.error(LOG_PREFIX + "auditing of add CA certificate to trust store operation failed.", e);
		}
	}

	@Override
	public void auditCaCertDelete(AuditUserIdentity userIdentity, String commonName) {
		try {
			NbCertSvcAuditPortal auditPortal = NbCertSvcAuditPortal.getInstance();
			WAuditRecord war = new WAuditRecord();
			if (userIdentity != null) {
				war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
						userIdentity.getDomainType());
				war.setMessageId(1081);
				war.addPlaceholder(userIdentity.getUserName());
				war.addPlaceholder(commonName);
			}

			auditPortal.audit(war);
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + "failed to connect nbaudit service.", e);
		} catch (AuditFailedException e) {
			LOGGER.error(LOG_PREFIX + "auditing of delete CA certificate from trust store operation failed.", e);
		} catch (Throwable e) {
			LOGGER.error(LOG_PREFIX + "auditing of delete CA certificate from trust store operation failed.", e);
		}
	}
}
