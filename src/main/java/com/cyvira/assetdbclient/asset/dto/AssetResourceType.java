/*
 * Holds the JSON:API resource type names for the asset DTOs. AssetResponse uses
 * ASSET_RESPONSE_TYPE in its @Type annotation, so changing a value changes the type string written
 * and expected in JSON.
 */
package com.cyvira.assetdbclient.asset.dto;

public class AssetResourceType {

	public static final String ASSET_TYPE = "asset";
	public static final String ASSET_RESPONSE_TYPE = "assetResponse";
	public static final String ASSET_CLEANUP = "assetCleanup";
	public static final String ASSET_PARENTS = "parents";
	public static final String ASSET_CHILDREN = "children";
	public static final String ASSET_ASSOCIATES = "associates";
	public static final String ASSET_LASTBACKUP_STATUS = "assetlastbackupstatus";
	public static final String ASSET_LASTBACKUP_STATUSES = "updateAssetsLastBackupStatusRequest";
	public static final String ASSET_LASTBACKUP_STATUS_RESPONSE = "updateAssetsLastBackupStatusResponse";
}
