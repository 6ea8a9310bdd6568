/*
 * Holds the JSON:API type names the asset group resource classes declare.
 */
package com.cyvira.assetservice.assetgroupmodel.dto;

public class AssetGroupResourceType {
	public static final String ASSET_GROUP_TYPE = "assetGroup";
	public static final String ASSET_GROUP_PREVIEW_TYPE = "assetGroupPreview";
}
