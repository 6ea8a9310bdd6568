package com.cyvira.config.agentlesshosts.dto;

import com.fasterxml.jackson.annotation.JsonClassDescription;

/**
 * Category of a row of the generic host details table, stored as its lower-case value.
 */
@JsonClassDescription(value = "category")
public enum Category {

	AGENTLESSHOST("agentlesshost"),
	/** Default value for a category this code does not know */
	UNKNOWN("");

	private final String value;

	Category(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * Case-insensitive match on the stored value; anything else is UNKNOWN.
	 */
	public static Category getCategory(String category) {
		for (Category each : values()) {
			if (each.value.equalsIgnoreCase(category)) {
				return each;
			}
		}
		return UNKNOWN;
	}
}
