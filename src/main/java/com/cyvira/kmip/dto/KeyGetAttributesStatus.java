package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Unknown server fields are ignored. errNo 0 means success, according to the field documentation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "errNo",
    "errMsg",
    "errDetails"
})
public class KeyGetAttributesStatus {

    /**
     * The internal server error code. For successful case, this would be ZERO
     */
    @JsonProperty("errNo")
    @JsonPropertyDescription("The internal server error code. For successful case, this would be ZERO")
    private int errNo;
    /**
     * The english text describing server error or successful.
     */
    @JsonProperty("errMsg")
    @JsonPropertyDescription("The english text describing server error or successful.")
    private String errMsg;


    /* optional error details */
    @JsonProperty("errDetails")
    private String errDetails;


    /**
     * The internal server error code. For successful case, this would be ZERO
     */
    @JsonProperty("errNo")
    public int getErrNo() {
        return errNo;
    }

    /**
     * The internal server error code. For successful case, this would be ZERO
     */
    @JsonProperty("errNo")
    public void setErrNo(final int errNo) {
        this.errNo = errNo;
    }

    /**
     * The english text describing server error or successful.
     */
    @JsonProperty("errMsg")
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * The english text describing server error or successful.
     */
    @JsonProperty("errMsg")
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
    
    public String getErrDetails() {
        return errDetails;
    }
    public void setErrDetails(String errDetails) {
        this.errDetails = errDetails;
    }
    // errNo and errMsg are required when deserializing, and a missing errDetails stays null.
    @JsonCreator
    public KeyGetAttributesStatus(
        @JsonProperty(value="errNo", required = true) int errNo,
        @JsonProperty(value="errMsg", required = true) String errMsg,
        @JsonProperty(value="errDetails", required = false)  String  errDetails
    ) {
        this.errNo = errNo;
        this.errMsg = errMsg;
        this.errDetails = errDetails;
    }

    // errDetails is left out of the string form.
    @Override
    public String toString() {
        return new ToStringBuilder(this).
            append("errNo", errNo).
            append("errMsg", errMsg).
            toString();
    }
}
