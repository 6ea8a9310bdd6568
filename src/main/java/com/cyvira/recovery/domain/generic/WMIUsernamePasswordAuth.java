/*
 * Username-and-password authentication for WMI, which passes its auth type to the parent and adds
 * only a password.
 */
package com.cyvira.recovery.domain.generic;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName(value = "WMI_USERNAME_PASSWORD")
public class WMIUsernamePasswordAuth extends AuthenticationDetails {
	private String password;
	public WMIUsernamePasswordAuth() {
		super(AuthType.WMI_USERNAME_PASSWORD);
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
}
