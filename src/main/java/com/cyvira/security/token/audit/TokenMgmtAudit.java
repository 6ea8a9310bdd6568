/*
 * Contract for recording token creation, deletion and bulk cleanup in the audit trail. Each method
 * takes the token data, the request that drove the operation and the identity of the acting user.
 */
package com.cyvira.security.token.audit;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.token.beans.TokenDeleteRequestData;
import com.cyvira.security.token.beans.TokenRequestData;
import com.cyvira.security.token.dao.table.CertificateToken;

import java.util.List;

public interface TokenMgmtAudit {

	void auditCreateToken(CertificateToken certToken, TokenRequestData tokenRequestData, AuditUserIdentity userIdentity) throws Exception;

	void auditDeleteToken(CertificateToken certToken, TokenDeleteRequestData tokenDelRequestData, AuditUserIdentity userIdentity);

	void auditCleanupToken(List<CertificateToken> certTokenList, TokenDeleteRequestData tokenDelRequestData, AuditUserIdentity userIdentity);
}
