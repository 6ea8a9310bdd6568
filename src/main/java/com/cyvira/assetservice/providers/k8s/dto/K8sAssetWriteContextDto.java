/*
 * Wraps one Kubernetes asset write under a correlation id, which serves as the JSON:API
 * identifier, must be non-empty under bean validation, and satisfies Corelatable.
 */
package com.cyvira.assetservice.providers.k8s.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.assetservice.api.dto.asset.AssetWriteContext;

import javax.validation.constraints.NotEmpty;

public class K8sAssetWriteContextDto implements AssetWriteContext, Corelatable {
    
    @Id
    @NotEmpty
    @JsonProperty("correlationId")
    private String correlationId;

    /**
     * Read through getAsset for AssetWriteContext but written through setAssetWriteDto; the field
     * annotation keeps the JSON name asset for both directions.
     */
    @JsonProperty("asset")
    private K8sAssetWriteDto assetWriteDto;

    @JsonProperty("type")
    private String type;

    @Override
    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    @Override
    public K8sAssetWriteDto getAsset() {
        return assetWriteDto;
    }

    public void setAssetWriteDto(K8sAssetWriteDto assetWriteDto) {
        this.assetWriteDto = assetWriteDto;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
