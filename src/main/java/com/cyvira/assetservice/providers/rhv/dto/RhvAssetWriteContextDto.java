/*
 * Holds one deserialized RHV write request: a correlation id, a type string, and an optional asset
 * or asset-group payload, bound from the JSON keys correlationId, type, asset and assetGroup.
 * Unknown keys are skipped. Bean validation rejects a null or empty correlationId or type, and it
 * checks inside whichever nested payload is present.
 */
package com.cyvira.assetservice.providers.rhv.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.assetservice.api.dto.asset.AssetWriteContext;

import javax.validation.Valid;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RhvAssetWriteContextDto implements AssetWriteContext {
    @JsonProperty(value = "correlationId")
    @NotEmpty
    private String correlationId;
    @JsonProperty(value = "type")
    @NotEmpty
    private String type;
    @JsonProperty(value = "asset")
    @Valid
    private RhvAssetWrite rhvAssetWrite;
    @JsonProperty(value = "assetGroup")
    @Valid
    private RhvAssetGroupWriteDto rhvAssetGroupWriteDto;

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }
    @Override
    public RhvAssetWrite getAsset() {
        return rhvAssetWrite;
    }

    public void setAsset(RhvAssetWrite asset) { this.rhvAssetWrite = asset; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public RhvAssetGroupWriteDto getRhvAssetGroupDto() {
        return rhvAssetGroupWriteDto;
    }

    public void setRhvAssetGroupDto(RhvAssetGroupWriteDto rhvAssetGroupWriteDto) {
        this.rhvAssetGroupWriteDto = rhvAssetGroupWriteDto;
    }
}
