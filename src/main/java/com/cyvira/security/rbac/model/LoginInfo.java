/*
 * Carries login request data: user, password, domain name and type, remote host, flags for
 * certificate and Java GUI logins, and the user and domain names kept alongside the current ones.
 * Bean validation requires a non-blank user name and a non-empty password. The domain type has two
 * setters. Both lowercase the value and ignore null, but they record whether the value came from
 * the caller or from the server. toString masks the password.
 */
package com.cyvira.security.rbac.model;

import com.fasterxml.jackson.annotation.JsonSetter;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

public class LoginInfo {

	private String domainType;
	private String domainName;
	@NotBlank
	private String userName;
	@NotEmpty
	private String password;
	
	private String remoteHostName;
	/**
	 * Set to true by setDomainType with a non-null value and reset to false by updateDomainType.
	 */
	private boolean domainTypeSetByUser;
	private boolean userCertAuthentication = false;
	private boolean isJavaGUIAuthentication = false;
	private String originalUserName;
	private String originalDomainName;

	public LoginInfo() {
	}

	public LoginInfo(String userName, String domainName, String domainType) {
		this.userName = userName;
		this.domainName = domainName;
		this.domainType = domainType;
	}

	/**
	 * Copies through the three-argument constructor, which stores the domain type as given without
	 * lowercasing, then carries over the user-set flag from the source. A null source throws
	 * NullPointerException.
	 */
	public LoginInfo(LoginInfo _info) {
		this(_info.getUserName(), _info.getDomainName(), _info.getDomainType());
		this.password = _info.getPassword();
		this.remoteHostName = _info.getRemoteHost();
		this.domainTypeSetByUser = _info.isDomainTypeSetByUser();
		this.userCertAuthentication = _info.isuserCertAuthenticationSet();
		this.originalUserName = _info.getOriginalUserName();
		this.originalDomainName = _info.getOriginalDomainName();
	}

	public String getDomainType() {
		return domainType;
	}

	/**
	 * JSON input goes through this setter, so a domain type sent by the client is lowercased
	 * ("LDAP" becomes "ldap") and marked as set by the user. Null leaves both the value and the
	 * flag unchanged.
	 */
	@JsonSetter
	public void setDomainType(String domainType) {
		if (domainType != null) {
			domainTypeSetByUser = true;
			this.domainType = domainType.toLowerCase();
		}
	}

	/**
	 * Lowercases like setDomainType but clears the user-set flag; null again changes nothing.
	 */
	public void updateDomainType(String domainType) {
		if (domainType != null) {
			domainTypeSetByUser = false;
			this.domainType = domainType.toLowerCase();
		}
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setRemoteHost(String hostName) {
		this.remoteHostName = hostName;
	}
	
	public String getRemoteHost() {
		return remoteHostName;
	}

	public boolean isDomainTypeSetByUser() {
		return domainTypeSetByUser;
	}
	
	/**
	 * The flag can only be raised; no method here clears it.
	 */
	public void setuserCertAuthentication(){
		this.userCertAuthentication = true;
	}
	
	public boolean isuserCertAuthenticationSet(){
		return this.userCertAuthentication;
	}

	public String getOriginalUserName() {
		return originalUserName;
	}

	public void setOriginalUserName(String userName) {
		this.originalUserName = userName;
	}

	public String getOriginalDomainName() {
		return originalDomainName;
	}

	public void setOriginalDomainName(String domainName) {
		this.originalDomainName = domainName;
	}

	public boolean isJavaGUIAuthentication() {
		return isJavaGUIAuthentication;
	}

	public void setJavaGUIAuthentication() {
		this.isJavaGUIAuthentication = true;
	}


	
	/**
	 * Leaves out the remote host, the flags and the original names.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("[ Object : " + this.getClass().getName());
		sb.append(" User : " + userName);
		sb.append(" Password : PROTECTED");
		sb.append(" Domain Name : " + domainName);
		sb.append(" Domain Type : " + domainType + " ]" );		
		return sb.toString();
	}

}
