package com.cyvira.assetservice.providers.rhv.migrate;

/**
 *  Migrate RHV assets from the old asset services to the new asset service.
 *
 */
public interface RhvMigrateAllAssets {

    /**
     *  Migrates the RHV assets from the old asset services.
     */
    void migrateAssets();

    /**
     *  Gets the count of the old RHV assets.
     *
     *  @return Number of old RHV assets.
     */
    Long getOldAssetCount();
}
