package com.cyvira.webapp.gateway.bean;

import com.cyvira.security.rbac.model.LoginInfo;

/**
 * Represents the login information (user, domain, password) used to authenticate the client,
 * with the auth token that came with the request, if any.
 */
public class LoginInfoAuthenticationData implements AuthenticationData {

	/**
	 * Neither field has a setter, so both are fixed once constructed.
	 */
	private LoginInfo loginInfo;

	private String authToken;

	/**
	 * Leaves authToken null.
	 */
	public LoginInfoAuthenticationData(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public LoginInfoAuthenticationData(LoginInfo loginInfo, String authToken) {
		this.loginInfo = loginInfo;
		this.authToken = authToken;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public String getAuthToken() {
		return authToken;
	}
}
