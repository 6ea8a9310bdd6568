/*
 * Contract with one no-argument method that migrates assets and returns nothing.
 */
package com.cyvira.assetservice.providers.vmware.repository;

public interface VMwareMigrateAssetsRepository {
    void migrateAssets();
}
