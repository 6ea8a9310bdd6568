package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class represents the DTO object of KeyRecord which is listing Key
 *
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "keyId",
        "keyNames",
        "nbKeyGroups",
        "state",
        "keyComment",
        "activationDate",
        "initialDate",
        "lastChangeDate",
        "deactivationDate",
        "compromiseOccurrenceDate",
        "compromiseDate"
        })
public class KeyRecordListKey {

	/**
	 * The key-id. (required)
	 * 
	 */
	@JsonProperty("keyId")
	@JsonPropertyDescription("The key-id")
	private String keyId;
	
	/**
	 * The key name.
	 * 
	 */
	@JsonProperty("keyNames")
	@JsonPropertyDescription("The key Names")
	private List<String> keyNames;
	

	/**
	 * The key group Ids where this key is resided
	 * 
	 */
	@JsonProperty("nbKeyGroups")
	@JsonPropertyDescription("The CyviRa key groups to which this key belongs to")
	private List<String> nbKeyGroups;
	
	/**
	 * The state of the key.. active, deactive, expired
	 * 
	 */
	@JsonProperty("state")
	@JsonPropertyDescription("The state of the key.. active, deactive, expired")
	private String state;

	/**
	 * The user entered text at time of creation of the key
	 * 
	 */
	@JsonProperty("keyComment")
	@JsonPropertyDescription("The user entered text at time of creation of the key")
	private String keyComment;

	/**
	 * The activation Date of the key
	 * 
	 */
	@JsonProperty("activationDate")
	@JsonPropertyDescription("The activation Date of the key")
	private Long activationDate;
	
	/**
	 * The initial Date of the key
	 * 
	 */
	@JsonProperty("initialDate")
	@JsonPropertyDescription("The initial Date of the key")
	private Long initialDate;

	/**
	 * The last state changed date/time of key
	 * 
	 */
	@JsonProperty("lastChangeDate")
	@JsonPropertyDescription("The last state changed date/time of key")
	private Long lastChangeDate;
	
	/**
	 * date/time of the key when it's deactivated
	 * 
	 */
	@JsonProperty("deactivationDate")
	@JsonPropertyDescription("date/time of the key when it's deactivated")
	private Long deactivationDate;

	/**
	 * The date/time of key compromise occurrence event
	 * 
	 */
	@JsonProperty("compromiseOccurrenceDate")
	@JsonPropertyDescription("The date/time of key compromise occurrence event")
	private Long compromiseOccurrenceDate;
	

	/**
	 * date/time when key enters into compromised state while revoking the key
	 * by user
	 * 
	 */
	@JsonProperty("compromiseDate")
	@JsonPropertyDescription("date/time when key enters into compromised state while revoking the key by user")
	private Long compromiseDate;

	/**
	 * The key-id (required)
	 * 
	 */
	@JsonProperty("keyId")
	public String getKeyId() {
		return keyId;
	}

	/**
	 * The key-id (required)
	 * 
	 */
	@JsonProperty("keyId")
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * Get the key Names
	 * 
	 */
	public List<String> getKeyNames() {
		return keyNames;
	}

	/**
	 * Set the key names
	 * 
	 */
	public void setKeyNames(List<String> keyNames) {
		this.keyNames = keyNames;
	}
	
	/**
	 * Get the key groups
	 * 
	 */
	@JsonProperty("nbKeyGroups")
	public List<String> getNbKeyGroups() {
		// The list is returned by reference. A null list is omitted from the JSON because of
		// NON_NULL.
		return nbKeyGroups;
	}

	/**
	 * Set the list of key groups
	 * 
	 */
	@JsonProperty("nbKeyGroups")
	public void setNbKeyGroups(List<String> nbKeyGroups) {
		// The list is stored by reference without copying. Later changes the caller makes to its
		// own list also change this record.
		this.nbKeyGroups = nbKeyGroups;
	}

	/**
	 * The state of the key.. active, deactive, expired
	 * 
	 */
	@JsonProperty("state")
	public String getState() {
		// state is free text with no check against the values listed in the description. Any
		// string, or null, is accepted.
		return state;
	}

	/**
	 * The state of the key.. active, deactive, expired
	 * 
	 */
	@JsonProperty("state")
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * The user entered text at time of creation of the key
	 * 
	 */
	public String getKeyComment() {
		return keyComment;
	}

	/**
	 * The user entered text at time of creation of the key
	 * 
	 */
	public void setKeyComment(String keyComment) {
		this.keyComment = keyComment;
	}

	/**
	 * The activation Date of the key
	 * 
	 */
	@JsonProperty("activationDate")
	public Long getActivationDate() {
		// Dates are nullable Long values. An unset date is left out of the output rather than
		// serialized as zero.
		return activationDate;
	}

	/**
	 * The activation Date of the key
	 * 
	 */
	@JsonProperty("activationDate")
	public void setActivationDate(Long activationDate) {
		this.activationDate = activationDate;
	}

	/**
	 * The initial Date of the key
	 * 
	 */
	@JsonProperty("initialDate")
	public Long getInitialDate() {
		return initialDate;
	}

	/**
	 * The initial date
	 * 
	 */
	@JsonProperty("initialDate")
	public void setInitialDate(Long initialDate) {
		this.initialDate = initialDate;
	}

	/**
	 * The last state changed date/time of key
	 * 
	 */
	public Long getLastChangeDate() {
		return lastChangeDate;
	}

	/**
	 * The last state changed date/time of key
	 * 
	 */
	public void setLastChangeDate(Long lastChangeDate) {
		this.lastChangeDate = lastChangeDate;
	}

	/**
	 * date/time of the key when it's deactivated
	 * 
	 */
	public Long getDeactivationDate() {
		return deactivationDate;
	}

	/**
	 * date/time of the key when it's deactivated
	 * 
	 */
	public void setDeactivationDate(Long deactivationDate) {
		this.deactivationDate = deactivationDate;
	}


	/**
	 * The date/time of key compromise occurrence event
	 * 
	 */
	public Long getCompromiseOccurrenceDate() {
		return compromiseOccurrenceDate;
	}

	/**
	 * The date/time of key compromise occurrence event
	 * 
	 */
	public void setCompromiseOccurrenceDate(Long compromiseOccurrenceDate) {
		this.compromiseOccurrenceDate = compromiseOccurrenceDate;
	}

	/**
	 * date/time when key enters into compromised state while revoking the key
	 * by user
	 * 
	 */
	public Long getCompromiseDate() {
		return compromiseDate;
	}

	/**
	 * date/time when key enters into compromised state while revoking the key
	 * by user
	 * 
	 */
	public void setCompromiseDate(Long compromiseDate) {
		this.compromiseDate = compromiseDate;
	}

	@Override
	public String toString() {
			        
	        // Unlike KeyRecordGetKey, this class holds no key material, so every field, including
	        // keyNames, appears in the string.
	        return new ToStringBuilder(this)
	        	.append("keyId", keyId)
	            .append("keyNames", keyNames)
	            .append("nbKeyGroups", nbKeyGroups)
	            .append("state", state)
	            .append("keyComment", keyComment)
	            .append("activationDate", activationDate)
	            .append("initialDate", initialDate)
	            .append("lastChangeDate", lastChangeDate)
	            .append("deactivationDate", deactivationDate)
	            .append("compromiseOccurrenceDate",
	                    compromiseOccurrenceDate)
	            .append("compromiseDate", compromiseDate).toString();
	}
	
    // Jackson must supply "keyId" when deserializing, or parsing fails. All other fields are
    // optional and are set afterwards through their setters.
    @JsonCreator
	public KeyRecordListKey(
			@JsonProperty(value = "keyId", required = true)
	        String keyId) {
		this.keyId = keyId;
    }

}
