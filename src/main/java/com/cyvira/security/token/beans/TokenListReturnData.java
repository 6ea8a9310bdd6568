/*
 * Carries a list of certificate tokens; the setter stores the list it is given, not a copy.
 */
package com.cyvira.security.token.beans;

import com.cyvira.security.token.dao.table.CertificateToken;

import java.util.List;

public class TokenListReturnData {
	
	List<CertificateToken> tokenList;

	public List<CertificateToken> getTokenList() {
		return tokenList;
	}

	public void setTokenList(List<CertificateToken> tokenList) {
		this.tokenList = tokenList;
	}	
}
