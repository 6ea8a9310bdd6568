/*
 * Wraps a list of source/destination rename pairs for JSON output under the capitalized key
 * RenameEntries; a null list is left out entirely.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.recovery.domain.SourceDestination;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RenameEntriesSpec {
	/**
	 * The explicit name overrides the lowerCamel property name Jackson would otherwise derive.
	 */
	@JsonProperty("RenameEntries")
	private  List<SourceDestination> renameEntries;

	/**
	 * @return the renameEntries
	 */
	public List<SourceDestination> getRenameEntries() {
		return renameEntries;
	}

	/**
	 * @param renameEntries the renameEntries to set
	 */
	public void setRenameEntries(List<SourceDestination> renameEntries) {
		this.renameEntries = renameEntries;
	}
	

}
