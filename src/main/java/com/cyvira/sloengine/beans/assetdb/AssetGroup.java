/*
 * Holds an asset group as Jackson maps it from and to JSON: its id, an enum workload type, a
 * filter constraint string, common attributes, and provider, service domain and region strings.
 * Unknown JSON keys are ignored on read and null fields are skipped on write.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbenums.domain.enums.WorkloadType;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssetGroup {

    private String assetId;
    /**
     * Typed as the WorkloadType enum, so under default Jackson settings a JSON value that matches
     * no constant fails the whole read instead of being kept as text.
     */
    private WorkloadType workloadType;
    private String filterConstraint;
    private AssetCommonAssetAttributes commonAssetAttributes;
    private String provider;
    private String serviceDomain;
    private String region;

    /**
     * The JSON key is id, not assetId as in AhvAsset and RhvAsset; the getter and setter both
     * carry the name so reads and writes agree.
     */
    @JsonProperty("id")
    public String getAssetId() {
        return assetId;
    }

    @JsonProperty("id")
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public WorkloadType getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(WorkloadType workloadType) {
        this.workloadType = workloadType;
    }

    public String getFilterConstraint() {
        return filterConstraint;
    }

    public void setFilterConstraint(String filterConstraint) {
        this.filterConstraint = filterConstraint;
    }

    public AssetCommonAssetAttributes getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(AssetCommonAssetAttributes commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

}
