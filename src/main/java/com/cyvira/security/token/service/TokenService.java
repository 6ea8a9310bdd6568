/*
 * Declares the operations on certificate tokens: creating them, deleting one by name or all
 * through cleanup, looking them up by name or value, recording their use, saving them and reading
 * counts. Calls that change tokens take an AuditUserIdentity for the acting user, and
 * setAuditUserIdentity fills one from a principal name and type.
 */
package com.cyvira.security.token.service;

import com.cyvira.common.security.PrincipalType;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.token.beans.TokenDeleteRequestData;
import com.cyvira.security.token.beans.TokenRequestData;
import com.cyvira.security.token.dao.table.CertificateToken;

import java.util.List;

public interface TokenService {

  /**
   * The new token value is returned as a char array, not a String.
   */
  public char[] createToken(TokenRequestData request, AuditUserIdentity userIdentity);

  /**
   * Delete and cleanup each come in two forms, and the WithDeleteReqData forms also carry a
   * TokenDeleteRequestData.
   */
  public void deleteToken(String name, AuditUserIdentity userIdentity);

  public void deleteTokenWithDeleteReqData(
      String name, TokenDeleteRequestData requestData, AuditUserIdentity userIdentity);

  public void cleanupToken(AuditUserIdentity userIdentity);

  public void cleanupTokenWithDeleteReqData(
      TokenDeleteRequestData requestData, AuditUserIdentity userIdentity);

  public CertificateToken getTokenByName(String name);

  public List<CertificateToken> getTokenList(Boolean isValid);

  public CertificateToken getTokenByValue(String tokenValue);

  public void useToken(String name, String hostName, String useOrigin);

  public void save(CertificateToken token);

  public Long getTotalTokenCount();

  public Long findMaxAllowedCountValue();

  public Long findAverageTokenAllowedCount();

  public int getTokenType(String name);

  public void setAuditUserIdentity(
      AuditUserIdentity userIdentity, String principalName, PrincipalType principalType);
}
