/*
 * Holds the four boolean switches sent as recoveryOptions in a VM file recovery request. The
 * builder sets only those whose keys appear in its option map and leaves the rest at their
 * defaults.
 */
package com.cyvira.recovery.domain.nutanix;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.springframework.stereotype.Component;

@Component("vmFileRecoveryOptions")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VmFileRecoveryOptions {
	/**
	 * Each flag starts as false rather than null. NON_NULL therefore still writes all four into
	 * the JSON unless one is set to null explicitly.
	 */
	private Boolean overwriteExistingFiles = false;
	private Boolean restrictMountPoints = false;
	private Boolean renameHardLinks = false;
	private Boolean renameSoftLinks = false;

	public Boolean getOverwriteExistingFiles() {
		return overwriteExistingFiles;
	}

	public void setOverwriteExistingFiles(Boolean overwriteExistingFiles) {
		this.overwriteExistingFiles = overwriteExistingFiles;
	}

	public Boolean getRestrictMountPoints() {
		return restrictMountPoints;
	}

	public void setRestrictMountPoints(Boolean restrictMountPoints) {
		this.restrictMountPoints = restrictMountPoints;
	}

	public Boolean getRenameHardLinks() {
		return renameHardLinks;
	}

	public void setRenameHardLinks(Boolean renameHardLinks) {
		this.renameHardLinks = renameHardLinks;
	}

	public Boolean getRenameSoftLinks() {
		return renameSoftLinks;
	}

	public void setRenameSoftLinks(Boolean renameSoftLinks) {
		this.renameSoftLinks = renameSoftLinks;
	}

}
