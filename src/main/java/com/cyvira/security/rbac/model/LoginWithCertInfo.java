/*
 * Extends token info with a renewal indicator and a trust version for certificate logins.
 */
package com.cyvira.security.rbac.model;

public class LoginWithCertInfo extends TokenInfo {

	private long isRenewRequired;
	private String trustVersion;

	public long getRenewRequired() {
		return isRenewRequired;
	}

	public void setRenewRequired(long isRenewRequired) {
		this.isRenewRequired = isRenewRequired;
	}

	public String getTrustVersion() {
		return trustVersion;
	}

	public void setTrustVersion(String trustVersion) {
		this.trustVersion = trustVersion;
	}

	/**
	 * Copies eight token properties from the given token info. isRenewRequired starts at 0 and
	 * trustVersion stays null until set. A null tokenInfo throws NullPointerException.
	 */
	public LoginWithCertInfo(TokenInfo tokenInfo) {
		this.setAdditionalInfo(tokenInfo.getAdditionalInfo());
		this.setAuthDetails(tokenInfo.getAuthDetails());
		this.setAuthenticationId(tokenInfo.getAuthenticationId());
		this.setAzToken(tokenInfo.getAzToken());
		this.setExpiresAt(tokenInfo.getExpiresAt());
		this.setToken(tokenInfo.getToken());
		this.setTokenType(tokenInfo.getTokenType());
		this.setValidity(tokenInfo.getValidity());
	}

	/**
	 * Writes this class's two fields ahead of the parent's own text.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LoginWithCertInfo [");
		sb.append("trustVersion=").append(trustVersion);
		sb.append(", isRenewRequired=").append(isRenewRequired); 	
		sb.append(",  ").append(super.toString()).append("]");
		return sb.toString();
	}
}
