package com.cyvira.storage.storageserver.util;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provide the required functionalities
 * which are more related to cloud Storage servers and
 * required to compute the Cloud Store (cloud-store) version.
 * 
 * In this class, add a mapping between a CyviRa version to cloud store version in
 * getCyviRaCloudStoreVersionMap.
 * 
 */
public class CloudStoreVersionHelper {
	 
	/**
	 * Returns a map for CyviRa version vs. Cloudstore Version.
	 * 
	 * This map is expected to have a list of key i.e. CyviRa versions as per master server
	 * and corresponding value the cloudstore version compatible with this CyviRa version.
	 */
	public static Map<Long, String> getCyviRaCloudStoreVersionMap() {
		// A new HashMap is built on every call, so a caller may add or remove entries without
		// affecting later callers. Only the exact keys listed are present, and get() returns null
		// for any other version number.
		Map<Long, String> mapCyviRaCloudStore = new HashMap<Long, String>();
		//Put cloudstore version here.
		mapCyviRaCloudStore.put(900000L, "2.8.0");
		mapCyviRaCloudStore.put(830100L, "2.7.1");
		mapCyviRaCloudStore.put(830000L, "2.7.0");
		mapCyviRaCloudStore.put(820000L, "2.6.0");
		mapCyviRaCloudStore.put(812100L, "2.5.0");
		// Two CyviRa versions may share one cloud store version; here 812100 and 812000 both
		// give "2.5.0", so values need not be unique.
		mapCyviRaCloudStore.put(812000L, "2.5.0");
		mapCyviRaCloudStore.put(811000L, "2.4.0");
		mapCyviRaCloudStore.put(810000L, "2.3.0");
		mapCyviRaCloudStore.put(800000L, "2.2.0");
		mapCyviRaCloudStore.put(773000L, "2.1.0");
		mapCyviRaCloudStore.put(772000L, "2.0.1");
		mapCyviRaCloudStore.put(771000L, "2.0.1");
		mapCyviRaCloudStore.put(770000L, "2.0.0");
		return mapCyviRaCloudStore;
	}

}
