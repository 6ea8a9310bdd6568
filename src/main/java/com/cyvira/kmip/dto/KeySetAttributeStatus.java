package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * REST API response object representation of set attribute status
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "errNo",
        "errMsg",
        "errDetails",
        })

public class KeySetAttributeStatus {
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
     * Get error status
     *
     * @return the status or error details.
     */
	public String getErrDetails() {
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
	
	// This constructor has no @JsonCreator annotation. Whether Jackson uses it for deserialization
	// depends on the mapper's parameter-name settings, and there is no no-arg constructor to fall
	// back on. The required flags take effect only if Jackson picks this constructor.
	public  KeySetAttributeStatus(
			@JsonProperty(value = "errNo", required = true)
	        int errNo,
	        @JsonProperty(value = "errMsg", required = true)
	        String errMsg,
			@JsonProperty(value = "errDetails", required = false) 
				String errDetails) {
		// errNo is a primitive int and is always serialized, even though NON_NULL is set. Zero
		// means success, as the field comment states.
		this.errNo = errNo;
		this.errMsg = errMsg;
		this.errDetails = errDetails;
    }

	@Override
	public String toString() {
        // errDetails is not included in this string, so logs show only the code and the message.
        return new ToStringBuilder(this)
        	.append("errNo", errNo)
			.append("errMsg", errMsg)
            .toString();
	}
}
