/*
 * Carries an integer error code and a message that Jackson reads and writes under the JSON names
 * errNo and errMsg, and prints both in a bracketed toString.
 */
package com.cyvira.rbac.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DomainCrudResponse {
    private int errorCode;
    private String errorMessage;

    /**
     * No-argument constructor that lets Jackson create the object before calling the setters.
     */
    public DomainCrudResponse() {

    }

    public DomainCrudResponse(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @JsonProperty("errNo")
    public int getErrorCode() {
        return this.errorCode;
    }

    @JsonProperty(value = "errNo", required = true)
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @JsonProperty("errMsg")
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @JsonProperty(value = "errMsg", required = true)
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For code 5 and message x the result is [ Object : <class name> Error Code : 5 Error
        // Message : x ].
        sb.append("[ Object : " + this.getClass().getName());
        sb.append(" Error Code : " + this.errorCode);
        sb.append(" Error Message : " + this.errorMessage + " ]");
        return sb.toString();
    }
}
