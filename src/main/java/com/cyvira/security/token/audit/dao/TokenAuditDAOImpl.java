/*
 * Builds audit records for token operations and submits them through an audit portal, which it
 * asks the injected factory for at the start of each operation. Create and delete records share
 * setOtherAttributes, which adds the acting user, the token name and the token's host, counts,
 * type and time window. Cleanup records carry only the user, the batch size and the reason.
 * Exceptions are logged and swallowed, so an auditing failure does not propagate to the code that
 * triggered the operation.
 */
package com.cyvira.security.token.audit.dao;

import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.AuditHelper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditFactory;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.token.beans.TokenDeleteRequestData;
import com.cyvira.security.token.beans.TokenRequestData;
import com.cyvira.security.token.dao.table.CertificateToken;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TokenAuditDAOImpl implements TokenAuditDAO {

	private static final String FAILED_TO_CONNECT_TO_NBAUDIT_SERVICE = "failed to connect to nbaudit service";
	private static final ILogger LOGGER = LoggerFactory.getLogger(TokenAuditDAOImpl.class);
	/**
	 * Prepended to each error message so that the log lines name this class.
	 */
	private static final String LOG_PREFIX = TokenAuditDAOImpl.class.getName() + " ";

	@Autowired
	NbCertSvcAuditFactory auditFactory;

	@Override
	public void createAuditCreateToken(final CertificateToken certToken, final TokenRequestData tokenRequestData,
									   final AuditUserIdentity userIdentity) {
		try {
			WAuditRecord war = null;
			// Obtained before the record is built, so if this call throws, nothing is audited and
			// control goes straight to a catch block.
			NbCertSvcAuditPortal auditPortal = auditFactory.getAuditPortal();
			// The same method is used for audit of pairing token creation
			// done during Master server install, which uses a different auditid.
			// So handle that here.
			war = new WAuditRecord();
			// Choosing the message id: a reason exactly equal to the Master server install text
			// gives 913 with no reason attached. Any other non-empty reason gives 901 plus the
			// extracted reason, and a null or empty reason gives 901 with no reason. For example,
			// the reason "rotate" yields 901 with a reason taken from "rotate".
			if (null != tokenRequestData.getReason() && !tokenRequestData.getReason().isEmpty()) {
				// This is an exact, case-sensitive match, so any difference in the caller's text
				// routes the record to 901 instead.
				if (tokenRequestData.getReason().equals("Token for Master server to deploy certificate during install.")) {
					war.setMessageId(913);
				} else {
					war.setMessageId(901);
					war.setReason(AuditHelper.extractAuditReason(tokenRequestData.getReason()));
				}
			} else {
				war.setMessageId(901);
			}
			// The true flag marks the name-value entries as belonging to a create record; delete
			// passes false.
			setOtherAttributes(certToken, userIdentity, war, true);
			auditPortal.audit(war);
			LOGGER.debug("createToken operation audited");
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + FAILED_TO_CONNECT_TO_NBAUDIT_SERVICE, e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "auditing of createToken operation failed", e);
		}
	}

	@Override
	public void createAuditDeleteToken(final CertificateToken certToken, final TokenDeleteRequestData tokenDelRequestData,
									   final AuditUserIdentity userIdentity) {
		try {
			WAuditRecord war = null;
			NbCertSvcAuditPortal auditPortal = auditFactory.getAuditPortal();
			war = new WAuditRecord();
			// Delete records always use 902. The reason is optional and is added only when it is
			// non-empty.
			war.setMessageId(902);
			if (null != tokenDelRequestData.getReason() && !tokenDelRequestData.getReason().isEmpty()) {
				war.setReason(AuditHelper.extractAuditReason(tokenDelRequestData.getReason()));
			}
			setOtherAttributes(certToken, userIdentity, war, false);
			auditPortal.audit(war);
			LOGGER.debug("deleteToken operation audited");
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + FAILED_TO_CONNECT_TO_NBAUDIT_SERVICE, e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "auditing of deleteToken operation failed", e);
		}
	}

	@Override
	public void createAuditCleanupToken(final List<CertificateToken> certTokenList, final TokenDeleteRequestData tokenDelRequestData,
										final AuditUserIdentity userIdentity) {
		try {
			NbCertSvcAuditPortal auditPortal = auditFactory.getAuditPortal();
			WAuditRecord war = new WAuditRecord();
			// Cleanup does not go through setOtherAttributes, so the user identity is set directly
			// here and no per-token detail is recorded.
			war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
			war.setMessageId(904);
			// The only token data kept is the count: a list of 3 tokens yields placeholder 3. A
			// null list throws a NullPointerException, which the general catch logs.
			war.addPlaceholder(certTokenList.size());
			if (null != tokenDelRequestData.getReason() && !tokenDelRequestData.getReason().isEmpty()) {
				war.setReason(AuditHelper.extractAuditReason(tokenDelRequestData.getReason()));
			}
			auditPortal.audit(war);
			LOGGER.debug("cleanupToken operation audited");
		} catch (NBConnectionException e) {
			LOGGER.error(LOG_PREFIX + FAILED_TO_CONNECT_TO_NBAUDIT_SERVICE, e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "auditing of cleanupToken operation failed", e);
		}
	}

	/**
	 * Fills the fields shared by create and delete records. The host id is added only when it is
	 * non-empty, and the allowed count, used count and type only when they are non-null. The token
	 * name placeholder and both timestamps are always added.
	 */
	private void setOtherAttributes(final CertificateToken certToken, final AuditUserIdentity userIdentity,
			WAuditRecord war, final boolean isCreate) {
		war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
		war.addPlaceholder(certToken.getTokenName());
		if (null != certToken.getHostId() && !certToken.getHostId().isEmpty()) {
			war.nvtCreateString("__UMI__908", certToken.getHostId(), isCreate);
		}
		if (null != certToken.getAllowedCount()) {
			war.nvtCreateBignum("__UMI__909", certToken.getAllowedCount(), isCreate);
		}
		if (null != certToken.getUsedCount()) {
			war.nvtCreateBignum("__UMI__910", certToken.getUsedCount(), isCreate);
		}
		if (null != certToken.getTokenType()) {
			// Unlike the other entries, the flag here is fixed at true for both create and delete.
			war.nvtCreateNum("__UMI__916", certToken.getTokenType(), true);
		}
		// Integer division by 1000 drops the last three digits, so 12345 becomes 12. The
		// expiration time below is handled the same way.
		war.nvtCreateTimestamp("__UMI__911", certToken.getTokenActivationTime() / 1000L, isCreate);
		war.nvtCreateTimestamp("__UMI__912", certToken.getTokenExpirationTime() / 1000L, isCreate);
	}
}
