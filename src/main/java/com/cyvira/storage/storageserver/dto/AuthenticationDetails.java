package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 * Holds an authentication location id and URL for JSON binding. The completeness check looks only
 * at the URL.
 */
public class AuthenticationDetails {

	@JsonProperty("authenticationLocationId")
	private String authenticationLocationId;

	private String authenticationUrl;

	@JsonIgnore
	public boolean isAuthenticationdetailsInfoComplete() {
		// The location id is never checked, so a null id with any non-empty URL still counts as
		// complete.
		if (authenticationUrl == null) {
			return false;
		}
		if (authenticationUrl.isEmpty()) {
			return false;
		}
		return true;
	}

	public String getAuthenticationLocationId() {
		return authenticationLocationId;
	}

	@NotNull()
	public void setAuthenticationLocationId(String authenticationLocationId) {
		this.authenticationLocationId = authenticationLocationId;
	}

	public String getAuthenticationUrl() {
		return authenticationUrl;
	}

	@NotNull()
	public void setAuthenticationUrl(String authenticationUrl) {
		this.authenticationUrl = authenticationUrl;
	}
}
