/*
 * Carries the correlation id and asset id for one credential validation. Both are @NotEmpty, and
 * @JsonProperty pins their JSON names.
 */
package com.cyvira.assetservicecommon.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.assetservice.api.dto.asset.CredentialValidation;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Dto class for credential validation
 *
 */
public class CredentialValidationDto implements CredentialValidation {

    /**
     * Correlation ID to track the asset credential validation results.
     */
    @NotEmpty
    @JsonProperty("correlationId")
    private String correlationId;

    /**
     * Asset ID
     */
    @NotEmpty
    @JsonProperty("assetId")
    private String assetId;

    /**
     * The setters store the value as given; emptiness is checked only when the bean is validated.
     */
    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getAssetId() {
        return assetId;
    }
}
