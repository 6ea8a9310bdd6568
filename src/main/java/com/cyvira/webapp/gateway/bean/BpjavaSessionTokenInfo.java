package com.cyvira.webapp.gateway.bean;

/**
 * Body of a login with a Java console session token: the session token to exchange.
 */
public class BpjavaSessionTokenInfo {

	/**
	 * Carries no validation annotation, so a missing token stays null.
	 */
	private String sessionToken;

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
}
