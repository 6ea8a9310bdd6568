/*
 * JSON:API type names used by the asset group and preview DTOs.
 */
package com.cyvira.assetdbclient.assetgroup.dto;

public class AssetGroupResourceType {

	public static final String ASSET_GROUP_TYPE = "assetGroup";
	public static final String ASSET_GROUP_PREVIEW_TYPE = "assetGroupPreview";
}
