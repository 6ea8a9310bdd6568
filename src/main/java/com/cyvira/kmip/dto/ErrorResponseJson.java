/*
 * Holds an error reply as JSON: an integer server error code, its English message and an optional
 * KMIP version. Jackson builds it only through the annotated constructor, which takes the code and
 * message. It then fills kmipVersion through its setter when the input has it. On output the
 * fields come in the order kmipVersion, errNo, errMsg.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * NON_NULL drops only a null kmipVersion or errMsg; errNo is a primitive int and is always
 * written, 0 included.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "kmipVersion",
    "errNo",
    "errMsg"
})
public class ErrorResponseJson {

    // The constructor does not set this, so it stays null, and is left out of the JSON, until
    // setKmipVersion is called.
    @JsonProperty("kmipVersion")
    @JsonPropertyDescription("KMIP version")
    private String kmipVersion;
    /**
     * The internal server error code.
     */
    @JsonProperty("errNo")
    @JsonPropertyDescription("The internal server error code.")
    private int errNo;
    /**
     * The English text describing server error.
     */
    @JsonProperty("errMsg")
    @JsonPropertyDescription("The English text describing server error.")
    private String errMsg;

    // Both parameters are marked required, so Jackson rejects input that lacks errNo or errMsg
    // instead of defaulting them.
    @JsonCreator
    public ErrorResponseJson(
        @JsonProperty(value = "errNo", required = true) int errNo,
        @JsonProperty(value = "errMsg", required = true)  String errMsg

    ) {
        this.errNo = errNo;
        this.errMsg = errMsg;
    }

    @JsonProperty("kmipVersion")
    public String getKmipVersion() {
        return kmipVersion;
    }
    @JsonProperty("kmipVersion")
    public void setKmipVersion(String kmipVersion) {
        this.kmipVersion = kmipVersion;
    }
    /**
     * The internal server error code.
     */
    @JsonProperty("errNo")
    public int getErrNo() {
        return errNo;
    }

    /**
     * The internal server error code.
     */
    @JsonProperty("errNo")
    public void setErrNo(final int errNo) {
        this.errNo = errNo;
    }

    /**
     * The English text describing server error.
     */
    @JsonProperty("errMsg")
    public String getErrMsg() {
        return errMsg;
    }
    /**
     * The English text describing server error.
     */
    @JsonProperty("errMsg")
    public void setErrMsg(final String errMsg) {
        this.errMsg = errMsg;
    }
    @Override
    public String toString() {
        return new ToStringBuilder(this).
            append("kmipVersion", kmipVersion).
            append("errNo", errNo).
            append("errMsg", errMsg).
            toString();
    }
}
