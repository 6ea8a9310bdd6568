/*
 * Gives the single destination for moving every datafile. The constructor of
 * OracleRecoveryRequestParameters fills sourceFileNumbers with every recorded datafile number; the
 * list is left out of the JSON while it is null.
 */
package com.cyvira.recovery.dto.oracle;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.validation.constraints.NotNull;

public class RenameAllFilesToOneDestination {

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("sourceFileNumbers")
	private List<Integer> sourceFileNumbers;

	@NotNull
	@JsonProperty("destination")
	private String destination;

	public List<Integer> getSourceFileNumbers() {
		return sourceFileNumbers;
	}

	public void setSourceFileNumbers(List<Integer> sourceFileNumbers) {
		this.sourceFileNumbers = sourceFileNumbers;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

}
