/*
 * Holds one SQL database entry that Jackson maps to and from JSON: id, clientName, instanceName,
 * agGroupId, agName, clusterName, the stored asset type string and the shared common attributes.
 * Every field except the common attributes is a plain string, and each JSON key is the field name.
 * Unknown keys are ignored on read and null fields are skipped on write.
 */
package com.cyvira.sloengine.beans.assetdb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SqlDatabaseAsset {

    private String id;
    private String clientName;
    private String instanceName;
    /**
     * Kept as a plain string, unlike the UUID-typed groupId in SqlAvailabilityGroupAsset, so its
     * format is not checked on read; when agGroupId or agName is null it is dropped from output.
     */
    private String agGroupId;
    private String agName;
    private String clusterName;
    private String assetType;
    private AssetCommonAssetAttributes commonAssetAttributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getAgGroupId() {
        return agGroupId;
    }

    public void setAgGroupId(String agGroupId) {
        this.agGroupId = agGroupId;
    }

    public String getAgName() {
        return agName;
    }

    public void setAgName(String agName) {
        this.agName = agName;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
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
