package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * <p>
 * The Java bean, represents the "data" object in Granular File Folder recovery 
 * request. It encapsulates  object and its type
 * <br>
 * This class will serve us like sub class that will have two properties, type 
 * and attributes
 * </p>
 * <br>
 * JSON Output will look like: <br>
 * {@code{"data" : {"type": <type>, "attributes": <json string for attributes>}}}} 
 * <br>
 */
@JsonRootName("data")
@JsonPropertyOrder({ "type",
					"attributes" })
public class GranularFilesFoldersRequestData {

	@JsonProperty("type")
	private String type;

	@JsonProperty("attributes")
	private JsonNode attributes;

	GranularFilesFoldersRequestData() {
		// Every instance starts with this type, so callers need only set it to use a different
		// resource type.
		this.type = "granularFilesFoldersRecoveryRequest";
	}

	// Package-private getters are not auto-detected by Jackson; the fields' @JsonProperty
	// annotations are what get serialised.
	JsonNode getAttributes() {
		return attributes;
	}

	public void setAttributes(JsonNode attributes) {
		this.attributes = attributes;
	}

	String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || (!obj.getClass().equals(this.getClass())))
			return false;
		
		GranularFilesFoldersRequestData granularFilesFoldersRecoveryRequestData = (GranularFilesFoldersRequestData) obj;
		// Attributes are compared as JsonNode trees, so equal JSON content matches; null
		// attributes throw NullPointerException.
		return (this.getType().equals(granularFilesFoldersRecoveryRequestData.getType())
				&& this.getAttributes().equals(granularFilesFoldersRecoveryRequestData.getAttributes()));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 23;
		// Type and attributes must both be non-null before hashing.
		result = prime * result + this.getType().hashCode();
		result = prime * result + this.getAttributes().hashCode();
		return result;
	}
}
