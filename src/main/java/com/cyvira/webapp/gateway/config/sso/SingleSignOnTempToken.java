/*
 * Request body holding a temporary SSO token; bean validation rejects a token that is null or
 * empty.
 */
package com.cyvira.webapp.gateway.config.sso;

import org.hibernate.validator.constraints.NotEmpty;

public class SingleSignOnTempToken {

	@NotEmpty
	private String tempToken;

	public String getTempToken() {
		return tempToken;
	}

	public void setTempToken(String tempToken) {
		this.tempToken = tempToken;
	}
}
