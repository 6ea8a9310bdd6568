package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Object to hold Recovery Object for GRE
 *
 */
public class GranularFilesFoldersRecoveryObject {
	
	/**
	 * The validator rejects a null or empty list only when validation runs; plain setters do not
	 * check it.
	 */
	@NotEmpty
	private List<String> files;
	/**
     * Defines destinationAssetId.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String destinationAssetId;
 	
    /**
     * Defines altername location parameter.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String alternateLocationDirectory;
    
    /**
     * Defines the string to append.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String appendString;
    
    /**
     * restore size
     */
    @JsonIgnore
    private long size;
    
	/**
	 * @return the size
	 */
	public long getSize() {
		return size;
	}
	/**
	 * @param restoreSize the Restore size to set
	 */
	public void setSize(long restoreSize) {
		this.size = restoreSize;
	}

	/**
	 * @return the Files
	 */
	public List<String> getFiles() {
		return files;
	}
	/**
	 * @param files the files to set
	 */
	public void setFiles(List<String> files) {
		this.files = files;
	}
	
	/**
	 * @return the destinationAssetId
	 */
	public String getDestinationAssetId() {
		return destinationAssetId;
	}
	/**
	 * @param destinationAssetId the destinationAssetId to set
	 */
	public void setDestinationAssetId(String destinationAssetId) {
		this.destinationAssetId = destinationAssetId;
	}
	
	/**
	 * @return the alternateLocationDirectory
	 */
	public String getAlternateLocationDirectory() {
		return alternateLocationDirectory;
	}
	
	/**
	 * @param directory the Path of existing directory to set
	 */
	public void setAlternateLocationDirectory(final String directory) {
		this.alternateLocationDirectory = directory;
	}
	
	/**
	 * @return the appendString
	 */
	public String getAppendString() {
		return appendString;
	}
	
	/**
	 * @param suffix the string to append, to set
	 */
	public void setAppendString(final String suffix) {
		this.appendString = suffix;
	}
}
