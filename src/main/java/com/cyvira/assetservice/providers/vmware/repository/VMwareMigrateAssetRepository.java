/*
 * Contract for migrating one asset, which returns a boolean, and for persisting a VMware asset
 * alongside an asset.
 */
package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;

public interface VMwareMigrateAssetRepository {
    boolean migrateAsset(Asset asset);

    void persistVMwareAsset(VMwareAsset vmwareAsset, Asset asset);
}
