/*
 * Request body for a cloud asset write, bound from JSON. It carries a correlation id plus the
 * asset and its asset group, and unknown JSON properties are ignored during binding. It implements
 * AssetWriteContext, whose getAsset is narrowed here to return CloudWriteDto.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.assetservice.api.dto.asset.AssetWriteContext;

import org.hibernate.validator.constraints.NotEmpty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudWriteContextDto implements AssetWriteContext
{
    @JsonProperty("correlationId")
    @NotEmpty
    private String correlationId;
    @JsonProperty("asset")
    private CloudWriteDto asset;
    /**
     * The JSON key is "assetGroup" while the Java field is named group, so the mapping depends on
     * this annotation.
     */
    @JsonProperty("assetGroup")
    private CloudAssetGroupWriteDto group;


    public CloudWriteContextDto() {
    }

    public String getCorrelationId() {
        return correlationId;
    }

    @Override
    public CloudWriteDto getAsset() {
        return asset;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public void setAsset(CloudWriteDto asset) {
        this.asset = asset;
    }

    public CloudAssetGroupWriteDto getGroup() {
        return group;
    }

    public void setGroup(CloudAssetGroupWriteDto group) {
        this.group = group;
    }

    @Override
    public String toString() {
        return "CloudWriteContextDto{" +
                "correlationId='" + correlationId + '\'' +
                ", asset=" + asset +
                ", assetGroup=" + group +
                '}';
    }
}
