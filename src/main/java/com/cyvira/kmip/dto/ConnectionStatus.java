package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Unknown fields in a server reply are ignored, so additions on the server side do not break
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "errNo",
    "errMsg",
    "errDetails"
})
public class ConnectionStatus {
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

    // errDetails has no @JsonProperty on its accessors, but the annotated field still maps it to
    // "errDetails".
    public String getErrDetails() {
        return errDetails;
    }
    public void setErrDetails(String errDetails) {
        this.errDetails = errDetails;
    }
    // Jackson uses this constructor; when errNo or errMsg is missing from the JSON,
    // deserialization fails. errDetails may be absent and then stays null.
    @JsonCreator
    public ConnectionStatus(
        @JsonProperty(value="errNo", required = true) int errNo,
        @JsonProperty(value="errMsg", required = true) String errMsg,
        @JsonProperty(value="errDetails", required = false)  String  errDetails
    ) {
        this.errNo = errNo;
        this.errMsg = errMsg;
        this.errDetails = errDetails;
    }

    /**
     * The english text describing server error or successful.
     */
    @JsonProperty("errMsg")
    public void setErrMsg(final String errMsg) {
        this.errMsg = errMsg;
    }

    // errDetails is not included in this output, so logs show only the code and the message.
    @Override
    public String toString() {
        return new ToStringBuilder(this).
            append("errNo", errNo).
            append("errMsg", errMsg).
            toString();
    }
}
