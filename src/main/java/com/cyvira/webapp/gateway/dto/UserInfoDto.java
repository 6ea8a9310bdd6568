package com.cyvira.webapp.gateway.dto;

/**
 * The signed-in user and the time until its password expires (an ISO-8601 duration, or a
 * message when it never expires or the domain cannot tell).
 */
public class UserInfoDto {

	/**
	 * Every field is optional text and stays null until set.
	 */
	private String id;
	private String userName;
	private String domainName;
	private String domainType;
	/**
	 * Kept as text so that it can carry either a duration such as "P30D" (30 days) or a message.
	 */
	private String timeUntilPasswordExpires;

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

	public String getDomainType() {
		return domainType;
	}

	public void setDomainType(String domainType) {
		this.domainType = domainType;
	}

	public String getTimeUntilPasswordExpires() {
		return timeUntilPasswordExpires;
	}

	public void setTimeUntilPasswordExpires(String timeUntilPasswordExpires) {
		this.timeUntilPasswordExpires = timeUntilPasswordExpires;
	}
}
