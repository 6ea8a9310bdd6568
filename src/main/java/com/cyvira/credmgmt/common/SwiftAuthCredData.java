package com.cyvira.credmgmt.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends the {@link CredData} to add the Swift specific attributes
 *
 */
public class SwiftAuthCredData extends CredData
{
	/**
	 * Maps a region name to its storage URL.
	 */
	private Map<String,String> storageRegionUrlMap;
	
	public SwiftAuthCredData() {
		storageRegionUrlMap = new HashMap<>();
	}
	
	public void setStorageRegionUrl(String region, String url) {
		// A later call for the same region replaces the earlier URL.
		this.storageRegionUrlMap.put(region, url);
	}
	
	public Map<String,String> getStorageRegionUrlMap() {
		// The live map is returned, so changes made by callers affect this object.
		return this.storageRegionUrlMap;
	}
}
