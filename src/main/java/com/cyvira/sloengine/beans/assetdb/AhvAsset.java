/*
 * Holds one asset entry that Jackson maps to and from JSON: an asset id, cluster, VM UUID, the
 * stored asset type string and the shared common attributes. Unknown JSON keys are skipped on
 * read. Null fields are left out on write, so a partly filled object serializes to a partial
 * document.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AhvAsset {

    private String assetId;
    private String cluster;
    private String vmUUID;
    private String assetType; //Asset Type String as saved in AssetDb
    private AssetCommonAssetAttributes commonAssetAttributes;

    /**
     * The explicit name matches the one Jackson would derive, so the JSON key stays assetId even
     * if the getter is renamed.
     */
    @JsonProperty("assetId")
    public String getAssetId() {
        return assetId;
    }

    @JsonProperty("assetId")
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }


    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getVmUUID() {
        return vmUUID;
    }

    public void setVmUUID(String vmUUID) {
        this.vmUUID = vmUUID;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public AssetCommonAssetAttributes getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(AssetCommonAssetAttributes commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }
}
