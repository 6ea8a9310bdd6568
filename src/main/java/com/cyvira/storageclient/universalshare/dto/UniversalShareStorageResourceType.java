package com.cyvira.storageclient.universalshare.dto;

/**
 * Provides resource type for Universal Share Storage entities
 *
 */
public class UniversalShareStorageResourceType {

	public static final String UNIVERSAL_SHARE_STORAGE_DTO = "universalShareStorage";

}
