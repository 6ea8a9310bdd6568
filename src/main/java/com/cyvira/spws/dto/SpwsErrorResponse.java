/*
 * Jackson target for the error body of a failed SPWS call; any member it does not declare is
 * ignored.
 */
package com.cyvira.spws.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Error body SPWS returns with a failed request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpwsErrorResponse {
    /**
     * A primitive int, so a body without errorCode reads as 0.
     */
    private int errorCode;
    private String errorMessage;
    private String extendedErrorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getExtendedErrorMessage() {
        return extendedErrorMessage;
    }

    public void setExtendedErrorMessage(String extendedErrorMessage) {
        this.extendedErrorMessage = extendedErrorMessage;
    }
}
