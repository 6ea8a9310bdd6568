/*
 * Composite key for AssetToGroupMapping. Its field names and int types mirror that entity's two
 * @Id fields, as JPA requires of an id class.
 */
package com.cyvira.assetservice.assetgroupmodel.model;

import java.io.Serializable;

public class AssetToGroupMappingKeys implements Serializable {

    private int assetGroupId;
    private int assetId;

    public int getAssetGroupId() {
        return assetGroupId;
    }

    public void setAssetGroupId(int assetGroupId) {
        this.assetGroupId = assetGroupId;
    }

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }
}
