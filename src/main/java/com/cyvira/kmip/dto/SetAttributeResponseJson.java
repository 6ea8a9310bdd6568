package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The java object for response received from NetBackup during set key attribute REST API call of KMIP client.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "errNo",
    "errMsg"
})
public class SetAttributeResponseJson {

	// Zero means success. Callers that check this value should treat any nonzero number as a
	// server-side failure.
	@JsonProperty("errNo")
    @JsonPropertyDescription("The internal server error code. For successful case, this would be ZERO")
    private int errNo;
	// With NON_NULL inclusion, a null message is left out when this object is serialized.
	@JsonProperty("errMsg")
    @JsonPropertyDescription("The english text describing server error or successful.")
    private String errMsg;
	
	 @JsonProperty("errNo")
    public int getErrNo() {
        return errNo;
    }

    /**
	 * Sets the errNo.
	 * @param errNo The error number to set.
	 */
    @JsonProperty("errNo")
    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    /**
	 * Gets the errMsg.
	 * @return The error message as string.
	 */
    @JsonProperty("errMsg")
    public String getErrMsg() {
        return errMsg;
    }

   /**
    * Sets the errMsg.
    * @param errMsg The error message as string.
    */
   @JsonProperty("errMsg")
   public void setErrMsg(String errMsg) {
       this.errMsg = errMsg;
   }

   // Both fields are required, so a response missing either one fails to deserialize. The
   // constructor sets the fields directly, and a missing errMsg is not defaulted.
   public SetAttributeResponseJson(@JsonProperty(value = "errNo", required = true) int errNo, 
		   @JsonProperty(value = "errMsg", required = true) String errMsg) {

	   this.errNo = errNo;
       this.errMsg = errMsg;
   }
   
   @Override
   public String toString() {
       return new ToStringBuilder(this).append("errNo", errNo).append("errMsg", errMsg).toString();
   }
}
