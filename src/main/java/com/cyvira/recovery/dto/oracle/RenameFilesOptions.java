/*
 * Holds the alternative ways to relocate datafiles: one destination for all files, one destination
 * per tablespace, or one destination per file. Null options are omitted from the JSON. The
 * all-to-one option is written under the key renameAllFilesToSameLocation, and the tablespace
 * list, having no annotation, uses its bean property name. In OracleRecoveryRequestParameters the
 * all-to-one option is checked first, then the per-file one, then the tablespace one. equals and
 * hashCode look only at the all-to-one and per-file options, so two objects that differ only in
 * tablespace destinations compare equal and hash alike.
 */
package com.cyvira.recovery.dto.oracle;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RenameFilesOptions {

	@JsonProperty("renameAllFilesToSameLocation")
	private RenameAllFilesToOneDestination renameAllFilesToOneLocation;

	private List<RenameTableSpaceFilesToOneDestination> renameTableSpaceFilesToOneLocation;

	@JsonProperty("renameEachFileToDifferentLocation")
	private List<RenameEachFile> renameEachFileToDifferentLocation;

	public List<RenameTableSpaceFilesToOneDestination> getRenameTableSpaceFilesToOneLocation() {
		return renameTableSpaceFilesToOneLocation;
	}

	public void setRenameTableSpaceFilesToOneLocation(
			List<RenameTableSpaceFilesToOneDestination> renameTableSpaceFilesToOneLocation) {
		this.renameTableSpaceFilesToOneLocation = renameTableSpaceFilesToOneLocation;
	}

	public RenameAllFilesToOneDestination getRenameAllFilesToOneLocation() {
		return renameAllFilesToOneLocation;
	}

	public void setRenameAllFilesToOneLocation(RenameAllFilesToOneDestination renameAllFilesToOneLocation) {
		this.renameAllFilesToOneLocation = renameAllFilesToOneLocation;
	}

	public List<RenameEachFile> getRenameEachFileToDifferentLocation() {
		return renameEachFileToDifferentLocation;
	}

	public void setRenameEachFileToDifferentLocation(List<RenameEachFile> renameEachFileToDifferentLocation) {
		this.renameEachFileToDifferentLocation = renameEachFileToDifferentLocation;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Requires the exact same runtime class, so a subclass instance never equals a base
		// instance.
		if (obj == null || !obj.getClass().equals(this.getClass())) {
			return false;
		}
		RenameFilesOptions other = (RenameFilesOptions) obj;

		// A null on exactly one side means unequal; this check runs first so that the equals call
		// below is made only when both values are non-null.
		if ((this.getRenameAllFilesToOneLocation() == null && other.getRenameAllFilesToOneLocation() != null)
				|| (this.getRenameAllFilesToOneLocation() != null && other.getRenameAllFilesToOneLocation() == null))
			return false;
		else if (this.getRenameAllFilesToOneLocation() != null
				&& !this.getRenameAllFilesToOneLocation().equals(other.getRenameAllFilesToOneLocation()))
			return false;
		else if ((this.getRenameEachFileToDifferentLocation() == null
				&& other.getRenameEachFileToDifferentLocation() != null)
				|| (this.getRenameEachFileToDifferentLocation() != null
						&& other.getRenameEachFileToDifferentLocation() == null))
			return false;
		else if (this.getRenameEachFileToDifferentLocation() != null
				&& !this.getRenameEachFileToDifferentLocation().equals(other.getRenameEachFileToDifferentLocation()))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Starts at 23 and folds in each non-null part with factor 31. With only the per-file list
		// set, whose hash is h, the result is 31 * 23 + h = 713 + h; with neither set it is 23. It
		// reads the same fields as equals, so equal objects hash alike.
		int prime = 31;
		int result = 23;
		if (this.getRenameAllFilesToOneLocation() != null)
			result = prime * result + this.getRenameAllFilesToOneLocation().hashCode();
		if (this.getRenameEachFileToDifferentLocation() != null)
			result = prime * result + this.getRenameEachFileToDifferentLocation().hashCode();
		return result;
	}

}
