package com.cyvira.assetservice.providers.cloud.migrate;

/**
 * Migrate Cloud assets from previous releases to current release
 */
public interface CloudMigrateAllAssets {
	/**
	 * Migrates cloud assets carried over from previous releases into the current release.
	 */
	void migrateAssets();
}
