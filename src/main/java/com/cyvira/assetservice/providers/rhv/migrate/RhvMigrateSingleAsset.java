/*
 * Contract for moving one old RHV asset; true counts as migrated.
 */
package com.cyvira.assetservice.providers.rhv.migrate;

import com.cyvira.assetservice.assetdbmodel.model.Asset;

public interface RhvMigrateSingleAsset {

    boolean migrateAsset(Asset asset);
}
