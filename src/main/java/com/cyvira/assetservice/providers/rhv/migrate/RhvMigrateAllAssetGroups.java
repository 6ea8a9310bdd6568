package com.cyvira.assetservice.providers.rhv.migrate;

/**
 *  Migrate RHV asset groups from the old asset services to the new asset service.
 *
 */
public interface RhvMigrateAllAssetGroups {

    /**
     *  Migrates the RHV asset groups from the old asset services.
     */
    void migrateAssetGroups();

    /**
     *  Gets the count of the old RHV asset groups.
     *
     *  @return Number of old RHV asset groups.
     */
    Long getOldAssetGroupCount();
}
