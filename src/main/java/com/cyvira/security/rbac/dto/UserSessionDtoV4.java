/*
 * Carries one user session as a JSON API resource of type "user-session-v4". It holds the same id
 * and timestamps as the user-session resource but splits the identity into user name, domain name
 * and domain type instead of a single subject.
 */
package com.cyvira.security.rbac.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.sql.Timestamp;

@Type(UserSessionResourceType.USER_SESSION_TYPE_V4)
public class UserSessionDtoV4 extends CyviRaResource {

	@Id
	private int idAuthAccessTokenDetails;
 
	/**
	 * The three identity fields are independent strings, and nothing here checks them against each
	 * other.
	 */
	private String userName;
	private String domainName;
	private String domainType;
	private Timestamp expiresAt;
	private Timestamp signedInAt;
	/**
	 * This is the only constructor, so the class has no no-argument constructor. Instances start
	 * with all six values set, and the setters change single fields afterwards.
	 */
	public UserSessionDtoV4(int idAuthAccessTokenDetails, String userName, String domainName, String domainType,
			Timestamp expiresAt, Timestamp signedInAt) {
		super();
		this.idAuthAccessTokenDetails = idAuthAccessTokenDetails;
		this.userName = userName;
		this.domainName = domainName;
		this.domainType = domainType;
		this.expiresAt = expiresAt;
		this.signedInAt = signedInAt;
	}
	
	public int getIdAuthAccessTokenDetails() {
		return idAuthAccessTokenDetails;
	}
	public void setIdAuthAccessTokenDetails(int idAuthAccessTokenDetails) {
		this.idAuthAccessTokenDetails = idAuthAccessTokenDetails;
	}
	public Timestamp getExpiresAt() {
		return expiresAt;
	}
	public void setExpiresAt(Timestamp expiresAt) {
		this.expiresAt = expiresAt;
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
	public Timestamp getSignedInAt() {
		return signedInAt;
	}
	public void setSignedInAt(Timestamp signedInAt) {
		this.signedInAt = signedInAt;
	}



}
