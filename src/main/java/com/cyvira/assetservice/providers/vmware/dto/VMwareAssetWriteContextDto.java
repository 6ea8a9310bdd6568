/*
 * Wraps one VMware write request: a correlation id that doubles as the JSON:API resource id, an
 * asset resolved polymorphically through VMwareAssetWriteDto's assetType discriminator, an asset
 * group, and a type string. The JSON names asset and assetGroup differ from the field names, so
 * the JsonProperty annotations must stay in step with the accessors.
 */
package com.cyvira.assetservice.providers.vmware.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.assetservice.api.dto.asset.AssetWriteContext;

import java.util.Objects;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * VMwareAssetWriteContextDto model to represent a vmware payload
 */
public class VMwareAssetWriteContextDto implements AssetWriteContext {
    @Id
    @NotEmpty
    @JsonProperty("correlationId")
    private String correlationId;

    @JsonProperty("asset")
    private VMwareAssetWriteDto vmwareAssetWriteDto;

    @JsonProperty("assetGroup")
    private VMwareAssetGroupWriteDto vmwareAssetGroupWriteDto;

    @JsonProperty("type")
    private String type;

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    /**
     * Satisfies AssetWriteContext with the VMware type, so callers of the interface receive
     * whichever subclass Jackson built for the asset property.
     */
    @Override
    public VMwareAssetWriteDto getAsset() {
        return vmwareAssetWriteDto;
    }

    public void setAsset(VMwareAssetWriteDto asset) {
        this.vmwareAssetWriteDto = asset;
    }

    public VMwareAssetGroupWriteDto getAssetGroup() {
        return vmwareAssetGroupWriteDto;
    }

    public void setAssetGroup(VMwareAssetGroupWriteDto vmwareAssetGroupWriteDto) {
        this.vmwareAssetGroupWriteDto = vmwareAssetGroupWriteDto;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Compares correlation id, asset and asset group with null-safe Objects.equals; type is left
     * out, so contexts differing only in type are equal, and hashCode hashes the same three fields
     * to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMwareAssetWriteContextDto that = (VMwareAssetWriteContextDto) o;
        return  Objects.equals(correlationId, that.correlationId) &&
                Objects.equals(vmwareAssetWriteDto, that.vmwareAssetWriteDto) &&
                Objects.equals(vmwareAssetGroupWriteDto, that.vmwareAssetGroupWriteDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(correlationId,vmwareAssetWriteDto,vmwareAssetGroupWriteDto);
    }
}
