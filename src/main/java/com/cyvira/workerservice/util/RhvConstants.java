/*
 * Two cleanup strings that exactly match CloudConstants' fields of the same names.
 */
package com.cyvira.workerservice.util;

public interface RhvConstants {
	public static final String ASSET_CLEANUP_INITIATED = "assetCleanupInitiated";
	public static final String CLEANUP_ASSETS = "cleanup-assets";
}
