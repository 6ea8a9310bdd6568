package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * REST API response object representation of key listing status
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "errNo",
        "errMsg",
        "noOfKeys",
        "errDetails",
        })
public class KeyListingStatus {

	/**
	 * The internal server error code. For successful case, this would be ZERO
	 * (required)
	 * 
	 */
	@JsonProperty("errNo")
	@JsonPropertyDescription("The internal server error code. For successful case, this would be ZERO")
	private int errNo;
	/**
	 * The english text describing server error or successful.
	 * (required)
	 * 
	 */
	@JsonProperty("errMsg")
	@JsonPropertyDescription("The english text describing server error or successful.")
	private String errMsg;
	/**
	 * The total no of CyviRa keys residing in EKMS.
	 * (required)
	 * 
	 */
	@JsonProperty("noOfKeys")
	@JsonPropertyDescription("The total no of CyviRa keys residing in EKMS.")
	private Integer noOfKeys;

	/**
     * The status or error details.
     */
	@JsonProperty("errDetails")
	private String errDetails;
	
	/**
	 * The internal server error code. For successful case, this would be ZERO
	 * (required)
	 * 
	 */
	@JsonProperty("errNo")
	public int getErrNo() {
		return errNo;
	}

	/**
	 * The internal server error code. For successful case, this would be ZERO
	 * (required)
	 * 
	 */
	@JsonProperty("errNo")
	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}

	/**
	 * The english text describing server error or successful.
	 * (required)
	 * 
	 */
	@JsonProperty("errMsg")
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * The english text describing server error or successful.
	 * (required)
	 * 
	 */
	@JsonProperty("errMsg")
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	

	/**
	 * The total no of keys noOfKeys.
	 * (required)
	 * 
	 */
	@JsonProperty("noOfKeys")
	public Integer getNoOfKeys() {
		// A null count is possible through the setter and is then omitted from the serialized
		// output rather than written as zero.
		return noOfKeys;
	}

	/**
	 * The total no of CyviRa keys residing in EKMS.
	 * (required)
	 * 
	 */
	@JsonProperty("noOfKeys")
	public void setNoOfKeys(Integer noOfKeys) {
		this.noOfKeys = noOfKeys;
	}

    /**
     * Get error status
     *
     * @return the status or error details.
     */
	public String getErrDetails() {
		// This getter has no @JsonProperty, but the field annotation still maps it to
		// "errDetails". Under NON_NULL, a null value is not written at all.
		return errDetails;
	}

    /**
     * Set error status
     *
     * @param errDetails
     *            the status or error details.
     */
	public void setErrDetails(String errDetails) {
		this.errDetails = errDetails;
	}
	
	// Jackson builds instances only through this constructor, and no no-arg constructor exists. A
	// payload that lacks errNo, errMsg or noOfKeys fails deserialization because they are marked
	// required. errDetails may be absent, in which case it stays null.
	@JsonCreator
	public KeyListingStatus(@JsonProperty(value = "errNo", required = true)
	        int errNo,
	        @JsonProperty(value = "errMsg", required = true)
	        String errMsg,
	        @JsonProperty(value = "noOfKeys", required = true)
	        Integer noOfKeys,
			@JsonProperty(value = "errDetails", required = false) 
				String errDetails) {
		// errNo is a primitive int, so it can never be null and is always serialized, even under
		// NON_NULL. noOfKeys is an Integer and is dropped from the JSON when it is null.
		this.errNo = errNo;
		this.errMsg = errMsg;
		this.noOfKeys = noOfKeys;
		this.errDetails = errDetails;
    }

	@Override
	public String toString() {
        // errDetails is left out of this string, so logged instances show only the code, the
        // message and the key count. Add it here if details are needed in logs.
        return new ToStringBuilder(this)
        	.append("errNo", errNo)
			.append("errMsg", errMsg)
            .append("noOfKeys", noOfKeys)
            .toString();
	}
}
