/*
 * Carries one granular-restore flag that is read from and written to JSON. Unknown JSON fields are
 * ignored instead of failing the read.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudAdvancedOptions {

	/**
	 * Boxed, so an absent field stays null rather than false.
	 */
	@JsonProperty("granularRestore")
	@JsonPropertyDescription("If enabled, performs granular restore.")
	private Boolean granularRestore;

	public Boolean getGranularRestore() {
		return granularRestore;
	}

	public void setGranularRestore(Boolean granularRestore) {
		this.granularRestore = granularRestore;
	}
}
