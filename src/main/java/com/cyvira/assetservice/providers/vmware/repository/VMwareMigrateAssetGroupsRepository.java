/*
 * Contract with one no-argument method that migrates asset groups and returns nothing.
 */
package com.cyvira.assetservice.providers.vmware.repository;

public interface VMwareMigrateAssetGroupsRepository {
    void migrateAssetGroups();
}
