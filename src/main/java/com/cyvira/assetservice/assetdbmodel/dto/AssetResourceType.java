/*
 * Gathers the JSON:API type strings that the @Type annotations in this package refer to, so each
 * resource type is spelled in one place.
 */
package com.cyvira.assetservice.assetdbmodel.dto;

public class AssetResourceType {

    public static final String ASSET_TYPE = "asset";
    public static final String ASSET_RESPONSE_TYPE = "assetResponse";
    public static final String ASSET_CLEANUP = "assetCleanup";
    public static final String ASSET_PARENTS = "parents";
    public static final String ASSET_CHILDREN = "children";
    public static final String ASSET_ASSOCIATES = "associates";
    public static final String ASSET_LASTBACKUP_STATUS = "assetlastbackupstatus";
    /**
     * The constant name and its string value differ, and the string value is the one that goes on
     * the wire.
     */
    public static final String ASSET_LASTBACKUP_STATUSES = "updateAssetsLastBackupStatusRequest";
    public static final String ASSET_LASTBACKUP_STATUS_RESPONSE = "updateAssetsLastBackupStatusResponse";
}
