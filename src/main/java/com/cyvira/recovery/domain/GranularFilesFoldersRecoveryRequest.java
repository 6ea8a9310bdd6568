package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * <p>
 * Java bean at the outermost level, mapping to the "data" object of
 * granular file/folder recovery REST request
 * </p>
 * <br>
 * <p>
 * This class will be root of granular file/folder recovery request data.
 * Hence, it will have all methods which will be present in
 * {@code GranularFilesFoldersRequestData}, passing the call to it.
 * This is because when converting object to json using {@code ObjectMapper}
 * of jackson we are getting an extraneous parent object of the
 * type of class using this object. The {@code GranularFilesFoldersRequestData}
 * is like dummy wrapper will act as stub and help to get the expected format.
 * </p>
 * <br>
 * JSON Output will look like: <br>
 * {@code{"data" : {"type": <type>, "attributes": <json string for attributes>}}}}
 * <br>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "data" })
public class GranularFilesFoldersRecoveryRequest {

	// Serialising this object gives a single top-level "data" key wrapping type and attributes.
	@JsonProperty("data")
	GranularFilesFoldersRequestData data;

	public GranularFilesFoldersRecoveryRequest() {
		// A new request already carries the default type from the data constructor; only the
		// attributes need to be set.
		data = new GranularFilesFoldersRequestData();
	}

	public GranularFilesFoldersRequestData getRequestData() {
		return data;
	}

	public void setRequestData(GranularFilesFoldersRequestData data) {
		this.data = data;
	}

	// Ignored so that attributes appear only inside "data" and not again at the top level.
	@JsonIgnore
	public JsonNode getAttributes() {
		return this.getRequestData().getAttributes();
	}

	@JsonIgnore
	public void setAttributes(JsonNode attributes) {
		this.getRequestData().setAttributes(attributes);
	}

	// Ignored so that type appears only inside "data" and not again at the top level.
	@JsonIgnore
	public String getType() {
		return this.getRequestData().getType();
	}

	@JsonIgnore
	public void setType(String type) {
		this.getRequestData().setType(type);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || (!obj.getClass().equals(this.getClass())))
			return false;

		GranularFilesFoldersRecoveryRequest granularFilesFoldersRecoveryRequest = (GranularFilesFoldersRecoveryRequest) obj;
		// The data object must not be null, or equals and hashCode throw NullPointerException.
		return this.data.equals(granularFilesFoldersRecoveryRequest.getRequestData());
	}

	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 23;
		result = prime * result + this.data.hashCode();
		return result;
	}
}
