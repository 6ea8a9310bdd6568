/*
 * Mutable holder for the parameters of a single-asset lookup, read by the default client service
 * when it builds an asset service request.
 */
package com.cyvira.assetserviceclient.dto;

import java.util.List;

/**
 * DTO to hold parameters used to get an asset.
 * Used to pass data to {@link AssetServiceClientService} getAsset method.
 *
 */
public class GetAssetDto {
    
    private String assetId;
    private String workloadName;
    private List<String> fields;
    /**
     * May be null; the default client service passes it through unchanged, whereas a null fields
     * list is replaced by an empty one.
     */
    private String metadataFields;
    
    /**
     * Argument order is workload name then asset id, unlike the field order, and both are Strings,
     * so swapped arguments still compile.
     */
    public GetAssetDto(String workloadName, String assetId, List<String> fields, String metadataFields) {
        this.workloadName = workloadName;
        this.assetId = assetId;
        this.fields = fields;
        this.metadataFields = metadataFields;
    }
        
    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getWorkloadName() {
        return workloadName;
    }

    public void setWorkloadName(String workloadName) {
        this.workloadName = workloadName;
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public String getMetadataFields() {
        return metadataFields;
    }

    public void setMetadataFields(String metadataFields) {
        this.metadataFields = metadataFields;
    }    
}
