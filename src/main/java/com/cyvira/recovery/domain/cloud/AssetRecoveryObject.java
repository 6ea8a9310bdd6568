/*
 * Holds the target of a recovery as a Jackson-mapped bean: destination asset id, disk list,
 * display name and VM environment, each left out of the JSON when null. The display name is stored
 * with its spaces already turned into %20, and equals, hashCode and getAsJSON all read that stored
 * form through the getters. getAsJSON serializes the current field values with a fresh
 * ObjectMapper, so its output reflects whichever setters ran last.
 */
package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * object details
 */
@Component("recoveryObject")
public class AssetRecoveryObject {
	/**
	 * a logger
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(AssetRecoveryObject.class);	
	
	/**
     * Defines destinationAssetId.
     */
    @JsonProperty("destinationAssetId")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String destinationAssetId;
 	
    /**
     * Defines disks.
     */
    @JsonProperty("disks")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<DiskAsset> disks;
    
    /**
     * Defines displayName.
     */
    @JsonProperty("displayName")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String displayName;
    
    /**
     * Defines environment.
     */
    @JsonProperty("environment")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private CloudVmEnvironment environment;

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
	 * @return the disks
	 */
	public List<DiskAsset> getDisks() {
		return disks;
	}
	/**
	 * @param disks the disks to set
	 */
	public void setDisks(List<DiskAsset> disks) {
		this.disks = disks;
	}
	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * @param displayName the displayname to set; spaces are stored URL-encoded
	 */
	public void setDisplayName(String displayName) {
		// replaceAll takes a regex, but a single space matches only literal spaces, so "My VM 1"
		// is stored as "My%20VM%201" while tabs stay untouched; a null argument throws
		// NullPointerException.
		this.displayName = displayName.replaceAll(" ", "%20");
	}
	/**
	 * @return the environment
	 */
	public CloudVmEnvironment getEnvironment() {
		return environment;
	}
	/**
	 * @param environment the environment to set
	 */
	public void setEnvironment(CloudVmEnvironment environment) {
		this.environment = environment;
	}
	
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        // Requires the exact same runtime class, so a subclass instance never equals an
        // AssetRecoveryObject.
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }

        AssetRecoveryObject assetRecoveryObject = (AssetRecoveryObject) obj;

        // The disk lists compare in order using each element's equals, and the display names
        // compare in their encoded form.
        return
                (
                        Objects.equals(getDestinationAssetId(), assetRecoveryObject.getDestinationAssetId()) &&
                        Objects.equals(getDisks(), assetRecoveryObject.getDisks()) &&
                		Objects.equals(getDisplayName(), assetRecoveryObject.getDisplayName()) &&
                		Objects.equals(getEnvironment(),assetRecoveryObject.getEnvironment())
                );

    }

    @Override
    public int hashCode() {
        int hashConstant = 31,
                hashOffset = 23;
        // Starts at 23 and folds in each field as hash = 31 * hash + fieldHash, with null fields
        // adding 0; with every field null this gives 713, 22103, 685193 and finally 21240983.
        int hash = hashOffset;
        hash = hashConstant * hash + Objects.hashCode(getDestinationAssetId());
        hash = hashConstant * hash + Objects.hashCode(getDisks());
        hash = hashConstant * hash + Objects.hashCode(getDisplayName());
        hash = hashConstant * hash + Objects.hashCode(getEnvironment());
        return hash;
    }
    
    /**
     * Generates the actual JSON representation of this AssetRecoveryObject object.
     * 
     * @return JSON's String represenation.
     */
    @JsonIgnore
    public String getAsJSON() {
        try {
            // A new mapper is built on each call and reads the object through its getters; the
            // @JsonIgnore above keeps Jackson from treating this method as an "asJSON" property
            // and calling it recursively while serializing.
            ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // On failure the message is logged and an empty string is returned instead of an
            // exception, so callers must check for "" themselves.
            LOGGER.error("Invalid JSON deserialization : " + e.getLocalizedMessage());
        }
        return "";
    }
}
