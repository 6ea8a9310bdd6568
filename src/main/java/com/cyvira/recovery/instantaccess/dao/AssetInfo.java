/*
 * Plain mutable holder for an asset's id, access control id and display name, filled by
 * AssetInfoUtil from asset-service results; every field starts null and has a simple getter and
 * setter.
 */
package com.cyvira.recovery.instantaccess.dao;

public class AssetInfo {
    private String assetId;
    private String accessControlId;
    private String displayName;

    public String getAssetId() {
        return assetId;
    }
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
    public String getAccessControlId() {
        return accessControlId;
    }
    public void setAccessControlId(String accessControlId) {
        this.accessControlId = accessControlId;
    }
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
