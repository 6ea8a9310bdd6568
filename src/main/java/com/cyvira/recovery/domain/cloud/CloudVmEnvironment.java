/*
 * Holds the destination config id and destination path used by AssetRecoveryObject's environment
 * field; each field is omitted from the JSON when null.
 */
package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.springframework.stereotype.Component;

/**
 * environment object
 */
@Component("environment")
public class CloudVmEnvironment {

	/**
     * Defines destinationConfigId.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String destinationConfigId;

    /**
     * Defines destinationpath.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String destinationPath;
/**
	 * @return the destinationConfigId
	 */
	public String getDestinationConfigId() {
		return destinationConfigId;
	}
	/**
	 * @param destinationConfigId the destinationConfigId to set
	 */
	public void setDestinationConfigId(String destinationConfigId) {
		this.destinationConfigId = destinationConfigId;
	}
	/**
	 * Unlike AssetRecoveryObject's display name, the path is stored and returned exactly as given,
	 * with no encoding.
	 */
	public String getDestinationPath() {
		return destinationPath;
	}
	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}
	
}
