package com.cyvira.assetservice.providers.mssql.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the objectList of a validate-credential request: the instance whose credential
 * is checked and the correlation id its work item is reported under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SqlValidateCredentialDto {

    @JsonProperty("correlationId")
    private String correlationId;
    /**
     * The instance is read from the JSON field "assetId"; neither field has a constraint, so
     * either may be null.
     */
    @JsonProperty("assetId")
    private String assetId;

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public String toString() {
        return "SqlValidateCredentialDto{correlationId='" + correlationId + "', assetId='" + assetId + "'}";
    }
}
