/*
 * Wraps one date string, serialized under the JSON name date and marked @NotNull for validation.
 * Equality and hashing depend on that string alone.
 */
package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class DatesIncluded {

	@NotNull
	@JsonProperty(value = "date")
	private String dateIncluded;

	public DatesIncluded(String dateIncluded) {
		this.dateIncluded = dateIncluded;
	}

	public String getDateIncluded() {
		return dateIncluded;
	}

	public void setDateIncluded(String dateIncluded) {
		this.dateIncluded = dateIncluded;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof DatesIncluded) {
			DatesIncluded datesIncluded = (DatesIncluded) obj;
			// Compares by string content, so two instances holding the same date are equal and
			// hash alike.
			return this.dateIncluded.equals(datesIncluded.getDateIncluded());
		}
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: a null date gives 31 * 1 + 0 = 31.
		result = prime * result + ((dateIncluded == null) ? 0 : dateIncluded.hashCode());
		return result;
	}
}
