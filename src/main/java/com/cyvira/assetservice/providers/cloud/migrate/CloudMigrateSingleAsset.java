/*
 * Contract for migrating one asset, optionally with a supplied CloudWriteDto, and for updating a
 * CloudAsset. The bulk migration counts a false result from migrateAsset as a failure.
 */
package com.cyvira.assetservice.providers.cloud.migrate;

import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.providers.cloud.dto.CloudWriteDto;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.exception.CyviRaLocalizableException;

public interface CloudMigrateSingleAsset
{
    boolean migrateAsset(Asset asset) throws CyviRaLocalizableException;

	boolean migrateAsset(Asset asset, CloudWriteDto cloudWriteDto) throws CyviRaLocalizableException;

	boolean updateAsset(CloudAsset cloudAsset);
}
