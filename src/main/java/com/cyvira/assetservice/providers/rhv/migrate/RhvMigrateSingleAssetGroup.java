/*
 * Contract for moving one old RHV asset group; true counts as migrated.
 */
package com.cyvira.assetservice.providers.rhv.migrate;

import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;

public interface RhvMigrateSingleAssetGroup {

    boolean migrateAssetGroup(AssetGroup assetGroup);
}
