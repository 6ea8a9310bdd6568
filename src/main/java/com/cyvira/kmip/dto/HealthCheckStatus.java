/*
 * Describes the result of one validation check for JSON, under the keys "Validation identifier",
 * "Validation name", "Status" and "Error". Jackson reads it through the no-arg constructor and the
 * field-level names, ignoring unknown keys. Code builds it with or without an error message.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_EMPTY omits any field that is null or an empty string, so a check with no error message has
 * no "Error" key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Validation identifier",
        "Validation name",
        "Status",
        "Error"
})

public class HealthCheckStatus {

    // The annotation on the field renames the whole property, so getValidationId and
    // setValidationId also map to this key.
    @JsonProperty("Validation identifier")
    private String validationId;

    @JsonProperty("Validation name")
    private String validationName;

    @JsonProperty("Status")
    private String status;

    @JsonProperty("Error")
    private String errorMessage;

    public HealthCheckStatus() {
    }

    // Leaves errorMessage null, so the "Error" key is not written.
    public HealthCheckStatus(String validationId, String validationName, String status) {
        this.validationId = validationId;
        this.validationName = validationName;
        this.status = status;
    }

    public HealthCheckStatus(String validationId, String validationName, String status, String errorMessage) {
        this.validationId = validationId;
        this.validationName = validationName;
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public String getValidationId() {
        return validationId;
    }

    public void setValidationId(String validationId) {
        this.validationId = validationId;
    }

    public String getValidationName() {
        return validationName;
    }

    public void setValidationName(String validationName) {
        this.validationName = validationName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
