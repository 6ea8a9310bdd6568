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
 * This class represents the DTO object of KeyRecord which is getting Key
 *
 */


@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "keyId",
    "key",
    "kad",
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
public class KeyRecordGetKey {

	/**
	 * The key-id.
	 * 
	 */
	@JsonProperty("keyId")
	@JsonPropertyDescription("The key-id")
	private String keyId;
	/**
	 * The actual AES Symetric key (required)
	 * 
	 */
	@JsonProperty("key")
	@JsonPropertyDescription("The actual AES Symetric key")
	private String key;

	/**
	 * The key associated data (KAD).
	 * 
	 */
	@JsonProperty("kad")
	@JsonPropertyDescription("The key associated data (KAD). This will be applicable only for get by nbkeyGroup")
	private String kad;
	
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
	 * The key-id
	 * 
	 */
	@JsonProperty("keyId")
	public String getKeyId() {
		// keyId is optional here, unlike in KeyRecordListKey, because the creator requires only
		// "key".
		return keyId;
	}

	/**
	 * The key-id
	 * 
	 */
	@JsonProperty("keyId")
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * The actual AES Symetric key (required)
	 * 
	 */
	@JsonProperty("key")
	public String getKey() {
		// This returns the key exactly as stored, with no copy or masking. Callers receive the
		// same String that was set or deserialized.
		return key;
	}

	/**
	 * The actual AES Symetric key (required)
	 * 
	 */
	@JsonProperty("key")
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The key associated data (KAD). This will be applicable only for get by nbkeyGroup
	 * 
	 */
	@JsonProperty("kad")
	public String getKad() {
		// The field description says kad applies only to lookups by key group. For other lookups
		// it is expected to stay null and is then dropped from the JSON by NON_NULL.
		return kad;
	}

	/**
	 *  The key associated data (KAD). This will be applicable only for get by nbkeyGroup
	 */
	@JsonProperty("kad")
	public void setKad(String kad) {
		this.kad = kad;
	}
	
	/**
	 * Get the key Names
	 * 
	 */
	public List<String> getKeyNames() {
		// The list is returned as the same reference, not a copy. Changes a caller makes to it
		// show up in this object.
		return keyNames;
	}

	/**
	 * Set the key names
	 * 
	 */
	public void setKeyNames(List<String> keyNames) {
		// The list is stored by reference. A null value removes "keyNames" from the serialized
		// output.
		this.keyNames = keyNames;
	}
	
	/**
	 * Get the key groups
	 * 
	 */
	public List<String> getNbKeyGroups() {
		return nbKeyGroups;
	}

	/**
	 * Set the list of key groups
	 * 
	 */
	public void setNbKeyGroups(List<String> nbKeyGroups) {
		this.nbKeyGroups = nbKeyGroups;
	}

	/**
	 * The state of the key.. active, deactive, expired
	 * 
	 */
	@JsonProperty("state")
	public String getState() {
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
		// The date fields are nullable Long values. A key that never reached a given state simply
		// omits that date instead of reporting zero.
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

    // Only "key" is required when deserializing. Every other field is optional and is filled
    // through its setter, so any of them may be null after parsing.
    @JsonCreator
	public KeyRecordGetKey(
			@JsonProperty(value = "key", required = true)
	        String key) {
		this.key = key;
    }
    
	@Override
	public String toString() {
			        
	        // The key material and keyNames are both left out of this string. Leaving out key
	        // keeps the raw key value out of logs built from toString. Adding it back would expose
	        // that value wherever these objects are logged.
	        return new ToStringBuilder(this)
	        	.append("keyId", keyId)
				.append("kad", kad)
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
	


}
