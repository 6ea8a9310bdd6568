/*
 * Contract for migrating a single asset group, which returns a boolean, and for saving an asset
 * group.
 */
package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;

public interface VMwareMigrateAssetGroupRepository {
    boolean migrateAssetGroup(AssetGroup assetGroup);

    void saveAssetGroup(AssetGroup assetGroup);
}
