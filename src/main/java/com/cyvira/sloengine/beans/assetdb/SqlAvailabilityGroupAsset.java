/*
 * Holds one availability group entry that Jackson maps to and from JSON: id, the availabilityGroup
 * string, a group UUID, the cluster, the stored asset type string and the shared common
 * attributes. Unknown keys are skipped on read and null fields are left out on write.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SqlAvailabilityGroupAsset {

    private String id;
    private String availabilityGroup;
    /**
     * Held as a UUID, so the JSON value must be in standard UUID text form or Jackson fails the
     * read.
     */
    private UUID groupId;
    private String cluster;
    private String assetType;
    private AssetCommonAssetAttributes commonAssetAttributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvailabilityGroup() {
        return availabilityGroup;
    }

    public void setAvailabilityGroup(String availabilityGroup) {
        this.availabilityGroup = availabilityGroup;
    }

    public UUID getGroupId() {
        return groupId;
    }

    public void setGroupID(UUID groupId) {
        this.groupId = groupId;
    }

    /**
     * Exposed in JSON as clusterName even though the field is cluster; SqlDatabaseAsset uses the
     * same key as its field name.
     */
    @JsonProperty("clusterName")
    public String getCluster() {
        return cluster;
    }

    @JsonProperty("clusterName")
    public void setCluster(String cluster) {
        this.cluster = cluster;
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
