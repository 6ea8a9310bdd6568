/*
 * Five file-recovery flags, all starting as false, that VmFileRecoveryRequestBuilder sets from
 * string map values before writing them as the recoveryOptions JSON. Because the defaults are
 * non-null, NON_NULL leaves all five keys in the output unless a setter is given null. Only keys
 * present in the caller's map are changed from false.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL) 
@Component("vmFileRecoveryOptions")
public class VmFileRecoveryOptions {
	
	private Boolean restrictedRestoreMode = false;
	private Boolean overwriteExistingFiles = false;
	private Boolean restrictMountPoints = false;
	private Boolean renameHardLinks = false;
	private Boolean renameSoftLinks = false;
	
	public Boolean getRestrictedRestoreMode() {
		return restrictedRestoreMode;
	}
	public void setRestrictedRestoreMode(Boolean restrictedRestoreMode) {
		this.restrictedRestoreMode = restrictedRestoreMode;
	}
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
