/*
 * Carries a user's current name, domain and domain type together with the previous name and domain
 * for auditing. Only the domain fields can be changed after construction.
 */
package com.cyvira.webapp.gateway.audit;

/**
 * Dto class for holding user audit info.
 */
public class UserAuditDetails {
	private String domainName;
	private String domainType;
	private String userName;
	private String oldUserName;
	private String oldDomainName;
	
	/**
	 * The argument order differs from the field order: the user name comes first, then the domain
	 * name, the domain type, the old user name and the old domain name.
	 */
	public UserAuditDetails(String userName, String domainName, String domainType, String oldUserName, String oldDomainName) {
		super();
		this.domainName = domainName;
		this.domainType = domainType;
		this.userName = userName;
		this.oldUserName = oldUserName;
		this.oldDomainName = oldDomainName;
	}
	
	public String getDomainName() {
		return domainName;
	}
	
	public String getDomainType() {
		return domainType;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getOldUserName() {
		return oldUserName;
	}
	
	public String getOldDomainName() {
		return oldDomainName;
	}
	
	/**
	 * Only domainName and domainType have setters; the user names and the old domain are fixed by
	 * the constructor.
	 */
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
	
	public void setDomainType(String domainType) {
		this.domainType = domainType;
	}
}
