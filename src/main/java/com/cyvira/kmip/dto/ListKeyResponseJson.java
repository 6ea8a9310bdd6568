/*
 * Holds a list-keys reply: an optional KMIP version string and a list of KeyRecordListKey entries,
 * read and written as JSON by Jackson. Jackson builds it through the annotated constructor, which
 * declares keyRecords as required, and fills kmipVersion through its setter. NON_NULL drops any
 * null property from the output.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class represents the DTO object of KMIP output
 *
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "kmipVersion",
        "keyRecords",
        })

public class ListKeyResponseJson {

	/**
	 * KMIP version
	 * 
	 */
	@JsonProperty("kmipVersion")
	@JsonPropertyDescription("KMIP version")
	private String kmipVersion;
	
	/**
	 * Key Record (required)
	 * 
	 */
	@JsonProperty(value = "keyRecords", required = true)
	private List<KeyRecordListKey> keyRecords = new ArrayList<KeyRecordListKey>();

	/**
	 * KMIP version
	 * 
	 */
	@JsonProperty("kmipVersion")
	public String getKmipVersion() {
		return kmipVersion;
	}

	/**
	 * KMIP version
	 * 
	 */
	@JsonProperty("kmipVersion")
	public void setKmipVersion(String kmipVersion) {
		this.kmipVersion = kmipVersion;
	}
	
	/**
	 * Key Record (required)
	 * 
	 */
	@JsonProperty("keyRecords")
	public List<KeyRecordListKey> getKeyRecords() {
		// Returns the stored list itself, so callers that add entries change this object.
		return keyRecords;
	}

	/**
	 * Key Record (required)
	 * 
	 */
	@JsonProperty("keyRecords")
	public void setKeyRecords(List<KeyRecordListKey> keyRecords) {
		// A null list here makes Jackson omit keyRecords from the JSON.
		this.keyRecords = keyRecords;
	}
	
	@Override
	public String toString() {
        // Each record's own toString is folded into this output.
        return new ToStringBuilder(this)
        	.append("kmipVersion", kmipVersion)
			.append("keyRecords", keyRecords)
            .toString();
	}
	
	@JsonCreator
	public ListKeyResponseJson(
			@JsonProperty(value = "keyRecords", required = true)
	        List<KeyRecordListKey> keyRecords) {
				// Replaces the empty list set by the field initializer; a null argument leaves
				// keyRecords null.
				this.keyRecords = keyRecords;
	}
}
