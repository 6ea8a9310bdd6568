/*
 * Carries one user session as a JSON API resource of type "user-session", with a numeric id, the
 * subject, and sign-in and expiry timestamps. It is filled either through the all-field
 * constructor or through the setters after the no-argument constructor.
 */
package com.cyvira.security.rbac.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.sql.Timestamp;

/**
 * Corresponds to the "user-session" JSON API resource type.
 */
@Type(UserSessionResourceType.USER_SESSION_TYPE)
public class UserSessionDto extends CyviRaResource {

	@Id
	private int idAuthAccessTokenDetails;
	
	private String subject;
	
	/**
	 * Both timestamps are java.sql.Timestamp values, stored exactly as passed with no copy or
	 * check.
	 */
	private Timestamp expiresAt;
	private Timestamp signedInAt;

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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Timestamp getSignedInAt() {
		return signedInAt;
	}

	public void setSignedInAt(Timestamp signedInAt) {
		this.signedInAt = signedInAt;
	}

	public UserSessionDto() {
		
	}
	
	/**
	 * Assigns every field directly, so a null subject or timestamp is kept as given.
	 */
	public UserSessionDto(final int idAuthAccessTokenDetails,
			final String subject, final Timestamp expiresAt, final Timestamp signedInAt) {
		this.idAuthAccessTokenDetails = idAuthAccessTokenDetails;
		this.subject = subject;
		this.expiresAt = expiresAt;
		this.signedInAt = signedInAt;
	}
}
