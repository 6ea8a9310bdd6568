package com.cyvira.assetservice.providers.nutanixahv.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * One entry of the objectList of a validate-credential request: the AHV cluster asset whose
 * credential is checked and the correlation id its work item is reported under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NtnxValidateCredentialDto {

    /**
     * Unknown JSON fields of an entry are skipped rather than failing. Once validated, this id
     * must be non-null and non-empty.
     */
    @JsonProperty("correlationId")
    @NotEmpty
    private String correlationId;
    /**
     * Required like the correlation id. The constraint applies only where the entry is validated.
     */
    @JsonProperty("assetId")
    @NotEmpty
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
}
