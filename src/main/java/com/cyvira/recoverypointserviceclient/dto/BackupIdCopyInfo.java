package com.cyvira.recoverypointserviceclient.dto;

import java.util.List;

import javax.persistence.Id;

/**
 * Copy summary for one backup image, keyed by backupId through the persistence Id annotation.
 */
public class BackupIdCopyInfo {

	@Id
	private String backupId;

	private int numCopies;

	private int primaryCopy;

	private List<Copy> copies;

	/**
	 * numCopies and primaryCopy are stored as given and are not checked against the size or
	 * contents of copies.
	 */
	public BackupIdCopyInfo(String backupId, int numCopies, int primaryCopy, List<Copy> copies) {
		this.backupId = backupId;
		this.numCopies = numCopies;
		this.primaryCopy = primaryCopy;
		this.copies = copies;
	}

	/**
	 * @return the backupId
	 */
	public String getBackupId() {
		return backupId;
	}

	/**
	 * @param backupId the backupId to set
	 */
	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	/**
	 * @return the numCopies
	 */
	public int getNumCopies() {
		return numCopies;
	}

	/**
	 * @param numCopies the numCopies to set
	 */
	public void setNumCopies(int numCopies) {
		this.numCopies = numCopies;
	}

	/**
	 * @return the primaryCopy
	 */
	public int getPrimaryCopy() {
		return primaryCopy;
	}

	/**
	 * @param primaryCopy the primaryCopy to set
	 */
	public void setPrimaryCopy(int primaryCopy) {
		this.primaryCopy = primaryCopy;
	}

	/**
	 * @return the copies
	 */
	public List<Copy> getCopies() {
		return copies;
	}

	/**
	 * @param copies the copies to set
	 */
	public void setCopies(List<Copy> copies) {
		this.copies = copies;
	}
}
