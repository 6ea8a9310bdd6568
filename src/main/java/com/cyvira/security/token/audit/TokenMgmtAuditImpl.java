/*
 * Spring service that implements the token audit contract by passing each call, with its arguments
 * unchanged, to the injected audit DAO, which builds and sends the record.
 */
package com.cyvira.security.token.audit;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.token.audit.dao.TokenAuditDAOImpl;
import com.cyvira.security.token.beans.TokenDeleteRequestData;
import com.cyvira.security.token.beans.TokenRequestData;
import com.cyvira.security.token.dao.table.CertificateToken;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TokenMgmtAuditImpl implements TokenMgmtAudit {

    /**
     * Injected by field as the concrete DAO class rather than its interface, so the bean supplied
     * here must be of type TokenAuditDAOImpl.
     */
    @Autowired
	TokenAuditDAOImpl dao;

	@Override
	public void auditCreateToken(final CertificateToken certToken, final TokenRequestData tokenRequestData,
								 final AuditUserIdentity userIdentity) throws Exception {
		// Exceptions raised while auditing are caught and logged inside the DAO rather than
		// reaching this caller.
		dao.createAuditCreateToken(certToken, tokenRequestData, userIdentity);
	}

	@Override
	public void auditDeleteToken(final CertificateToken certToken, final TokenDeleteRequestData tokenDelRequestData,
								 final AuditUserIdentity userIdentity) {
		dao.createAuditDeleteToken(certToken, tokenDelRequestData, userIdentity);
	}

	@Override
	public void auditCleanupToken(final List<CertificateToken> certTokenList,
								  final TokenDeleteRequestData tokenDelRequestData, final AuditUserIdentity userIdentity) {
		dao.createAuditCleanupToken(certTokenList, tokenDelRequestData, userIdentity);
	}
}
