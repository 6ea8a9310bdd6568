package com.cyvira.assetservice.assetgroupmodel.model;

/**
 * Projection interface to retrieve only the asset id.
 */
public interface AssetIdOnly {
    /**
     * Projection result; a null AssetId column cannot map to the primitive int.
     */
    int getAssetId();
}
