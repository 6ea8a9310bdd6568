/*
 * Contract for turning a token operation into an audit record. The implementation writes one
 * record per created or deleted token and a single record for a whole cleanup batch.
 */
package com.cyvira.security.token.audit.dao;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.token.beans.TokenDeleteRequestData;
import com.cyvira.security.token.beans.TokenRequestData;
import com.cyvira.security.token.dao.table.CertificateToken;

import java.util.List;

public interface TokenAuditDAO {

	void createAuditCreateToken(CertificateToken certToken, TokenRequestData tokenRequestData, AuditUserIdentity userIdentity);

	void createAuditDeleteToken(CertificateToken certToken, TokenDeleteRequestData tokenDelRequestData,
								AuditUserIdentity userIdentity);

	/**
	 * Takes the whole batch in one call rather than one token per call.
	 */
	void createAuditCleanupToken(List<CertificateToken> certTokenList, TokenDeleteRequestData tokenDelRequestData,
								 AuditUserIdentity userIdentity);
}
