package com.cyvira.config.cct.dto;

import java.util.Map;

/**
 * Result of one operation of the CDP gateway service: status code (0 is success), status message
 * and any further details the service reports.
 */
public class CctOperationResultInfo {

    private int statusCode;
    private String statusMessage;
    private Map<Object, Object> additionalDetails;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public Map<Object, Object> getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(Map<Object, Object> additionalDetails) {
        this.additionalDetails = additionalDetails;
    }
}
