package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.springframework.stereotype.Component;

/**
 * Class definition to store required specifications to proceed GRE restore operation for specific file or directories 
 *
 */

@Component
public class GranularFilesFoldersRecoveryRestoreSpecs {
	 /**
     * Defines target path to restore the file or directory to
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String targetpath;
	 /**
     * Defines the suffix to append to restored files
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String suffix;
	
	/**
     * Defines if previous same files should be overwrite during restore operation
     */
	private boolean overwrite;
	
	 /**
     * Defines the restore size
     */
	private long size;


	/**
     * Defines if hard links should be restored
     */
	private boolean hardlink;
	
	public GranularFilesFoldersRecoveryRestoreSpecs() {}
	
	/**
	 * @return targetpath
	 */
	public String getTargetpath() {
		return targetpath;
	}



	/**
	 * @param targetpath the targetpath to set
	 */
	public void setTargetpath(String targetpath) {
		this.targetpath = targetpath;
	}


	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/**
	 * Lowercase "suffix" in the accessor names makes Jackson see the property as "suffix";
	 * renaming the methods changes the JSON key.
	 */
	public String getsuffix() {
		return suffix;
	}

	public void setsuffix(String suffix) {
		this.suffix = suffix;
	}



	/**
	 * @return size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}
	
	public boolean isHardlink() {
		return hardlink;
	}
	
	public void setHardlink(boolean hardlink) {
		this.hardlink = hardlink;
	}

}
