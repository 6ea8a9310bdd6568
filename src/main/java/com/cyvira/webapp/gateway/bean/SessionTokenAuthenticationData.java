package com.cyvira.webapp.gateway.bean;

/**
 * Represents the session token authentication data used to authenticate the client.
 *
 */
public class SessionTokenAuthenticationData implements AuthenticationData {

	/**
	 * Stored as given; a null or empty token is not rejected here.
	 */
	private String sessionToken;
	
	public SessionTokenAuthenticationData(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	
	public String getSessionToken() {
		return sessionToken;
	}
	
}
