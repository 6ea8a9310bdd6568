/*
 * Two cleanup strings, identical in value to CloudConstants' fields of the same names.
 */
package com.cyvira.workerservice.util;

public interface KubernetesConstants {
	public static final String ASSET_CLEANUP_INITIATED = "assetCleanupInitiated";
	public static final String CLEANUP_ASSETS = "cleanup-assets";
}
