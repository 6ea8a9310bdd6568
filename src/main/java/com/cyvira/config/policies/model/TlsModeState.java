package com.cyvira.config.policies.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether TLS mode is on, as kept in a host's auxiliary info under "isEnabled".
 */
public class TlsModeState {

	/**
	 * Boxed, so an absent "isEnabled" stays null and is not read as false.
	 */
	@JsonProperty("isEnabled")
	private Boolean isEnabled;

	public Boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
}
