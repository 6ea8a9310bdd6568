package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

import org.springframework.stereotype.Component;

/**
 * DiskAsset
 */
@Component("disks")
public class DiskAsset {
	
	/**
     * Defines source.
     */
    @JsonProperty("source")
    @NotNull
    private String source = null;
    
    /**
     * Field destinationPath.
     */
    @JsonProperty("destinationPath")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String destinationPath;

	/**
	 * @return the source, or "NONE" if not set
	 */
	public String getSource() {
		// Unset or null gives "NONE", never null, but JSON serialization through this getter
		// writes "NONE" instead of omitting the field.
		return source == null ? "NONE" : source;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
	
	/**
	 * @return the destinationPath
	 */
	public String getDestinationPath() {
		return destinationPath;
	}
	/**
	 * @param destinationPath the destinationPath to set
	 */
	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}
}
