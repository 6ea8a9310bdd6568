package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * Recovery Options Object
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Component
public class AssetRecoveryOptions {
	/**
	 * Logger object
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(AssetRecoveryOptions.class);
	
	/**
     * Field User defines the RecoveryType.
     */
	private String recoveryType;
	/**
     * Field User defines the CopyNumber.
     */
	private int copyNumber;
	/**
     * Field User defines the OverwriteExisting.
     */
    @JsonProperty("overwriteExisting")
	private boolean overwriteExisting;
    /**
     * Field User defines the RemoveTagAssociations.
     */
    @JsonProperty("removeTagAssociations")
	private boolean removeTagAssociations;
    
    /**
     * Field User defines the RecoveredState.
     */
    @JsonProperty("recoveredState")
	private String recoveredState;
    /**
     * Field User defines the PowerOnAfterRecovery.
     */
    @JsonProperty("powerOnAfterRecovery")
	private String powerOnAfterRecovery;
    /**
     * Field User define OperationType 
     */
    @JsonProperty("operationType")
	private String operationType;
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
	public void setCopyNumber(final int copyNumber) {
		this.copyNumber = copyNumber;
	}
	/**
	 * @return the overwriteExisting
	 */
	public boolean getOverwriteExisting() {
		return overwriteExisting;
	}
	/**
	 * @param overwriteExisting the overwriteExisting to set
	 */
	public void setOverwriteExisting(final boolean overwriteExisting) {
		this.overwriteExisting = overwriteExisting;
	}
	/**
	 * @return the recoveredState
	 */
	public String getRecoveredState() {
		return recoveredState;
	}
	/**
	 * @param recoveredState the recoveredState to set
	 */
	public void setRecoveredState(final String recoveredState) {
		this.recoveredState = recoveredState;
	}
	
	/**
	* @return the removeTagAssociations
	*/
	public boolean getRemoveTagAssociations() {
		return removeTagAssociations;
	}
	/**
	* @param removeTagAssociations the removeTagAssociations to set
	*/
	public void setRemoveTagAssociations(final boolean removeTagAssociations) {
		this.removeTagAssociations = removeTagAssociations;
	}
	/**
	* @return the powerOnAfterRecovery
	*/
	public String getPowerOnAfterRecovery() {
		return powerOnAfterRecovery;
	}
	/**
	 * @param powerOnAfterRecovery the powerOnAfterRecovery to set
	 */
	public void setPowerOnAfterRecovery(final String powerOnAfterRecovery) {
		this.powerOnAfterRecovery = powerOnAfterRecovery;
	}
	/**
	 * @return the operationType
	 */
	public String getOperationType() {
		return operationType;
	}
	
	/**
	 * @param operationType the operationType to set
	 */
	public void setOperationType (final String operationType) {
		this.operationType = operationType;
	}
    /**
     * Only recoveryType and copyNumber decide equality; two options that differ only in overwrite,
     * tag, state, power-on or operation settings are equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        // Exact class match keeps equals symmetric with subclasses.
        if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        }

        AssetRecoveryOptions assetRecoveryObject = (AssetRecoveryOptions) obj;

        return
                (
                        Objects.equals(getRecoveryType(), assetRecoveryObject.getRecoveryType()) &&
                        Objects.equals(getCopyNumber(), assetRecoveryObject.getCopyNumber())
                );

    }

    /**
     * Uses the same two fields as equals, so equal options hash alike. If a field is added to
     * equals, add it here too.
     */
    @Override
    public int hashCode() {
        int hashConstant = 31,
                hashOffset = 23;
        int hash = hashOffset;
        hash = hashConstant * hash + Objects.hashCode(getRecoveryType());
        // Objects.hashCode on a boxed int gives the int itself, so for copy 2 this adds 2 after
        // the multiply.
        hash = hashConstant * hash + Objects.hashCode(getCopyNumber());
        return hash;
    }
    
    /**
     * Generates the actual JSON representation of this AssetRecoveryOptions object.
     * 
     * @return JSON's String represenation.
     */
    @JsonIgnore
    public String getAsJSON() {
        try {
            ObjectMapper mapper = new ObjectMapper();
            return mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // On failure the error is logged and an empty string is returned; no exception reaches
            // the caller.
            LOGGER.error("Invalid JSON deserialization : " + e.getLocalizedMessage());
        }
        return "";
    }
}
