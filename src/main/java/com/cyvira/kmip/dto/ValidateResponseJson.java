/*
 * Holds the validation result NetBackup returns to the KMIP client: one status object for each of
 * five checks (TLS connection, key listing, key get, get attributes, set attribute) plus an
 * optional array of health-check results. Jackson builds instances through the annotated
 * constructor, which demands the five status keys and ignores any unknown key, and then reads and
 * writes values through the getters and setters. The health-check array is copied on the way in
 * and on the way out, so a caller never holds the stored array itself, though the elements inside
 * it are shared.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Arrays;

/**
 * The java object for response received from NetBackup during validation REST API call of KMIP client.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "connectionStatus",
    "listKeyStatus",
    "getKeyStatus",
    "getKeyAttributesStatus",
    "setKeyAttributeStatus"
})
public class ValidateResponseJson {

    // Written as the first key of the output; under NON_NULL a null status object is left out of
    // the JSON entirely.
    @JsonProperty("connectionStatus")
    @JsonPropertyDescription("Indicates the status of TLS connection with E-KMS server")
    private ConnectionStatus connectionStatus;

    // The JSON key is listKeyStatus while the Java name is keyListingStatus; the getter, setter
    // and constructor all carry the same key, so both directions agree.
    @JsonProperty("listKeyStatus")
    @JsonPropertyDescription("Indicates the status of NetBackup key listing operation")
    private KeyListingStatus keyListingStatus;

    @JsonProperty("getKeyStatus")
    @JsonPropertyDescription("Indicates whether NetBackup any key get operation is successful or not")
    private KeyGetStatus keyGetStatus;

    @JsonProperty("getKeyAttributesStatus")
    @JsonPropertyDescription("Indicates the status of key get attribute operation")
    private KeyGetAttributesStatus keyGetAttributesStatus;

    // Last of the five keys fixed by the property order; any other property is written after it.
    @JsonProperty("setKeyAttributeStatus")
    @JsonPropertyDescription("Indicates the status of key set attribute operation")
    private KeySetAttributeStatus keySetAttributeStatus;

	// Serialized under healthCheckStatus, after the five ordered keys, but the constructor reads
	// the array from the HEALTHCHECKRESULT key, so the key names differ between input and output.
	@JsonProperty("healthCheckStatus")
	private HealthCheckStatus[] healthCheckStatus;

    /**
	 * Gets the ConnectionStatus.
	 * 
	 * @return {@link ConnectionStatus}
	 */

    @JsonProperty("connectionStatus")
    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    /**
	 * Sets the ConnectionStatus.
	 * @param connectionStatus {@link ConnectionStatus}
	 */
    @JsonProperty("connectionStatus")
    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    /**
	 * Gets the KeyListingStatus.
	 * 
	 * @return {@link KeyListingStatus}
	 */

    @JsonProperty("listKeyStatus")
    public KeyListingStatus getKeyListingStatus() {
        return keyListingStatus;
    }

    /**
	 * Sets the KeyListingStatus.
	 * @param keyListingStatus {@link KeyListingStatus}
	 */
    @JsonProperty("listKeyStatus")
    public void setKeyListingStatus(KeyListingStatus keyListingStatus) {
        this.keyListingStatus = keyListingStatus;
    }

    /**
	 * Gets the KeyGetStatus.
	 * 
	 * @return {@link KeyGetStatus}
	 */

    @JsonProperty("getKeyStatus")
    public KeyGetStatus getKeyGetStatus() {
        return keyGetStatus;
    }

    /**
	 * Sets the KeyGetStatus.
	 * @param keyGetStatus {@link KeyGetStatus}
	 */
    @JsonProperty("getKeyStatus")
    public void setKeyGetStatus(KeyGetStatus keyGetStatus) {
        this.keyGetStatus = keyGetStatus;
    }

    /**
	 * Gets the KeyGetAttributeStatus.
	 * 
	 * @return {@link KeyGetAttributesStatus}
	 */

    @JsonProperty("getKeyAttributesStatus")
    public KeyGetAttributesStatus getKeyGetAttributesStatus() {
        return keyGetAttributesStatus;
    }

    /**
	 * Sets the KeyGetAttributeStatus.
	 * @param keyGetAttributesStatus {@link KeyGetAttributesStatus}
	 */
    @JsonProperty("getKeyAttributesStatus")
    public void setKeyGetAttributesStatus(KeyGetAttributesStatus keyGetAttributesStatus) {
        this.keyGetAttributesStatus = keyGetAttributesStatus;
    }

    /**
	 * Gets the KeySetAttributeStatus.
	 * 
	 * @return {@link KeySetAttributeStatus}
	 */

    @JsonProperty("setKeyAttributeStatus")
    public KeySetAttributeStatus getKeySetAttributeStatus() {
        return keySetAttributeStatus;
    }

    /**
	 * Sets the KeySetAttributeStatus.
	 * @param keySetAttributeStatus {@link KeySetAttributeStatus}
	 */
    @JsonProperty("setKeyAttributeStatus")
    public void setKeySetAttributeStatus(KeySetAttributeStatus keySetAttributeStatus) {
        this.keySetAttributeStatus = keySetAttributeStatus;
    }

    /**
	 * Gets the HealthCheckStatus.
	 * 
	 * @return {@link HealthCheckStatus}
	 */
	public HealthCheckStatus[] getHealthCheckStatus() {
		// A missing array is reported as an empty one, so callers can loop without a null check; a
		// response that had no HEALTHCHECKRESULT key yields length 0 here.
		if (healthCheckStatus == null) {
			return new HealthCheckStatus[0];
		} else {
			// Shallow copy: a new array over the same HealthCheckStatus objects, so replacing an
			// entry in the result leaves this object unchanged.
			return healthCheckStatus.clone();
		}
	}

	/**
	 * Sets the HealthCheckStatus.
	 * 
	 * @param healthCheckStatus {@link HealthCheckStatus}
	 */
	public void setHealthCheckStatus(HealthCheckStatus[] healthCheckStatus) {
		// Null stays null rather than becoming an empty array, so the getter's empty-array rule
		// still covers it.
		this.healthCheckStatus = healthCheckStatus == null ? null : healthCheckStatus.clone();
	}

    // Jackson deserializes through this constructor; a body lacking any of the five required keys
    // fails, while HEALTHCHECKRESULT is optional and arrives as null when absent.
    @JsonCreator
    public ValidateResponseJson(@JsonProperty(value = "connectionStatus", required = true) ConnectionStatus connectionStatus,
                                @JsonProperty(value = "listKeyStatus", required = true) KeyListingStatus keyListingStatus,
                                @JsonProperty(value = "getKeyStatus", required = true) KeyGetStatus keyGetStatus,
                                @JsonProperty(value = "getKeyAttributesStatus", required = true) KeyGetAttributesStatus keyGetAttributesStatus,
                                @JsonProperty(value = "setKeyAttributeStatus", required = true) KeySetAttributeStatus keySetAttributeStatus,
                                @JsonProperty("HEALTHCHECKRESULT") HealthCheckStatus[] healthCheckStatus) {

        this.connectionStatus = connectionStatus;
        this.keyListingStatus = keyListingStatus;
        this.keyGetStatus = keyGetStatus;
        this.keyGetAttributesStatus = keyGetAttributesStatus;
        this.keySetAttributeStatus = keySetAttributeStatus;
		// Copied for the same reason as in the setter, so the caller's array can change later
		// without affecting this object.
		this.healthCheckStatus = healthCheckStatus == null ? null : healthCheckStatus.clone();
    }

    @Override
    public String toString() {
        // Arrays.toString prints the entries, or the word null when no health-check results were
        // set, instead of an array identity.
        return "ValidateResponseJson [connectionStatus=" + connectionStatus + ", keyListingStatus=" + keyListingStatus
                + ", keyGetStatus=" + keyGetStatus + ", keyGetAttributesStatus=" + keyGetAttributesStatus
                + ", keySetAttributeStatus=" + keySetAttributeStatus + ", healthCheckStatus=" + Arrays.toString(healthCheckStatus) + "]";
    
    }
}
