/*
 * Holds one asset entry that Jackson maps to and from JSON: id, instanceUuid, uuid, the stored
 * asset type string and the shared common attributes. Its value-based equals and hashCode let
 * instances be compared or used as set members and map keys. Unknown keys are ignored on read and
 * null fields are omitted on write.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VMwareAsset{

    /**
     * Marks id as the resource identifier for the jsonapi converter library; the accessors below
     * expose it to Jackson under the key id.
     */
    @Id
    private String id;
    private String instanceUuid;
    private String uuid;
    private String assetType;
    private AssetCommonAssetAttributes commonAssetAttributes;

    @JsonProperty("id")
    public String getAssetId() {
        return id;
    }

    @JsonProperty("id")
    public void setAssetId(String assetId) {
        this.id = assetId;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public AssetCommonAssetAttributes getCommonAssetAttributes() {
        return commonAssetAttributes;
    }

    public void setCommonAssetAttributes(AssetCommonAssetAttributes commonAssetAttributes) {
        this.commonAssetAttributes = commonAssetAttributes;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    @Override
    public boolean equals(Object o){
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMwareAsset that = (VMwareAsset) o;
        return Objects.equals(id, that.id)
                && Objects.equals(instanceUuid, that.instanceUuid)
                && Objects.equals(uuid, that.uuid)
                && Objects.equals(assetType,that.assetType)
                && Objects.equals(commonAssetAttributes, that.commonAssetAttributes);
    }

    @Override
    public int hashCode(){
        return Objects.hash(id, instanceUuid, assetType, commonAssetAttributes);
    }

}
