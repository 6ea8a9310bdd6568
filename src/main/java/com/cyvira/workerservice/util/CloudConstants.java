/*
 * Two cleanup strings, the same values as the Kubernetes, Ntnx and Rhv interfaces.
 */
package com.cyvira.workerservice.util;

public interface CloudConstants {
	public static final String ASSET_CLEANUP_INITIATED = "assetCleanupInitiated";
	public static final String CLEANUP_ASSETS = "cleanup-assets";
}
