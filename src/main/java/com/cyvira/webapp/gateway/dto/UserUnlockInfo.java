/*
 * Request body naming a user to unlock.
 */
package com.cyvira.webapp.gateway.dto;

import org.hibernate.validator.constraints.NotBlank;

/**
 * A user to unlock: its name and, if known, its domain.
 */
public class UserUnlockInfo {

	/**
	 * NotBlank rejects a null, empty or whitespace-only name; the domain has no constraint and may
	 * be null.
	 */
	@NotBlank
	private String userName;

	private String domainName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	@Override
	public String toString() {
		return "UserUnlockInfo [userName=" + userName + ", domainName=" + domainName + "]";
	}
}
