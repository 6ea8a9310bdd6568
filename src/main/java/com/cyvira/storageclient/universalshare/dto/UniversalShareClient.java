package com.cyvira.storageclient.universalshare.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

/**
 * Class to represent DTO for Client associated with a Universal Share. 
 * The clients present here can be assigned with a read-only permission
 *
 */
@JsonIgnoreProperties({"readOnly"})
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class UniversalShareClient {

	// Marked required, so a client entry in JSON without a client name is rejected when Jackson
	// builds it through a creator.
	@JsonProperty(value = "client", required = true)
	@EnableNBFilter
	private String client;

	// readOnly is listed in @JsonIgnoreProperties, so Jackson neither reads it from nor writes it
	// to JSON; it can only be set in code through the setter.
	private Boolean readOnly;

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	@Override
	public String toString() {
		return "UniversalShareClient [client=" + client + ", readOnly=" + readOnly + "]";
	}

}
