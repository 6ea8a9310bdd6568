/*
 * Holds one asset entry that Jackson maps to and from JSON: asset id, the rhvManager value, VM
 * UUID, the stored asset type string and the shared common attributes. Unknown keys are ignored on
 * read and null fields are omitted on write.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RhvAsset {

    private String assetId;
    private String rhvManager;
    private String vmUuid;
    private String assetType; //Asset Type String in AssetDb
    private AssetCommonAssetAttributes commonAssetAttributes;

    /**
     * Pins the JSON key to assetId on both getter and setter, unlike AssetGroup and VMwareAsset,
     * which use id.
     */
    @JsonProperty("assetId")
    public String getAssetId() {
        return assetId;
    }

    @JsonProperty("assetId")
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getRhvManager() {
        return rhvManager;
    }

    public void setRhvManager(String rhvManager) {
        this.rhvManager = rhvManager;
    }

    /**
     * Spelled vmUuid here while AhvAsset uses vmUUID, so the two classes read and write different
     * JSON keys for this value.
     */
    public String getVmUuid() {
        return vmUuid;
    }

    public void setVmUuid(String vmUuid) {
        this.vmUuid = vmUuid;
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
