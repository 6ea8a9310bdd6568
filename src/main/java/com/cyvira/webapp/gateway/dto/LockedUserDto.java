package com.cyvira.webapp.gateway.dto;

import java.util.Date;

/**
 * A user locked out after failed sign-ins: its id (Base64 of "type:domain:user"), name, domain,
 * the count of failed attempts and the time of the last one.
 */
public class LockedUserDto {

	private String id;
	private String userName;
	private String domainName;
	/**
	 * Reads 0 when unset.
	 */
	private int failedLoginAttempts;
	/**
	 * The Date is kept and returned as given, so changing it later changes this record.
	 */
	private Date lastLoginAttemptTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getFailedLoginAttempts() {
		return failedLoginAttempts;
	}

	public void setFailedLoginAttempts(int failedLoginAttempts) {
		this.failedLoginAttempts = failedLoginAttempts;
	}

	public Date getLastLoginAttemptTime() {
		return lastLoginAttemptTime;
	}

	public void setLastLoginAttemptTime(Date lastLoginAttemptTime) {
		this.lastLoginAttemptTime = lastLoginAttemptTime;
	}
}
