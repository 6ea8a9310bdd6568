/*
 * Records a user rename within a domain. It has the same three values that
 * Auditor.auditUserNameChange takes, and only the constructor sets them.
 */
package com.cyvira.auditing.client.event.based.events;

public class UserNameChangeEvent {
	private String domainName;
	private String oldUserName;
	private String newUserName;

	public UserNameChangeEvent(final String domainName, final String oldUserName, final String newUserName) {
		this.domainName = domainName;
		this.oldUserName = oldUserName;
		this.newUserName = newUserName;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getOldUserName() {
		return oldUserName;
	}

	public String getNewUserName() {
		return newUserName;
	}

}
