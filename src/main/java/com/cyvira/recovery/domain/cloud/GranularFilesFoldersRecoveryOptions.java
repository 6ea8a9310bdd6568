package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Recovery Options Object
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GranularFilesFoldersRecoveryOptions {
	
	/**
     * Field User defines the RecoveryType.
     */
	private String recoveryType;
	/**
     * Field User defines the copy Number.
     */
	private int copyNumber;
	/**
     * Field User defines the OverwriteExisting.
     */
	private boolean overwriteExistingFiles;
	
	/**
     * Field User defines the RestoreHardLinks.
     */
	private boolean restoreHardLinks;
	
	/**
	 * @return the recoveryType
	 */
	public String getRecoveryType() {
		return recoveryType;
	}
	/**
	 * @param recoveryType the recoveryType to set
	 */
	public void setRecoveryType(final String recoveryType) {
		this.recoveryType = recoveryType;
	}
	/**
	 * @return the copyNumber
	 */
	public int getCopyNumber() {
		return copyNumber;
	}
	/**
	 * @param copyNumber the copyNumber to set
	 */
	public void setCopyNumber(int copyNumber) {
		this.copyNumber = copyNumber;
	}
	/**
	 * @return the overwriteExistingFiles
	 */
	public boolean getOverwriteExistingFiles() {
		return overwriteExistingFiles;
	}
	/**
	 * @param overwriteExistingFiles the overwriteExistingFiles to set
	 */
	public void setOverwriteExistingFiles(final boolean overwriteExistingFiles) {
		this.overwriteExistingFiles = overwriteExistingFiles;
	}
	/**
	 * @return the restoreHardLinks
	 */
	public boolean getRestoreHardLinks() {
		return restoreHardLinks;
	}
	/**
	 * @param restoreHardLinks the restoreHardLinks to set
	 */
	public void setRestoreHardLinks(final boolean restoreHardLinks) {
		this.restoreHardLinks = restoreHardLinks;
	}
	
	

}
