/*
 * VMware string keys and values. ASSET_CLEANUP_INITIATED and CLEANUP_ASSETS repeat the values in
 * the Cloud, Kubernetes, Ntnx and Rhv interfaces. The metadata, detection and common-asset keys
 * equal those in OracleConstants and SqlConstants.
 */
package com.cyvira.workerservice.util;

public interface VmwareConstants {

	public static final String IMAGE_EXIST = "imageExist";
	public static final String ASSET_CREATED = "assetCreated";
	public static final String ASSET_CLEANUP_INITIATED = "assetCleanupInitiated";
	public static final String METADATA_KEY = "metadata";
	public static final String DBM_COMMON_ATTRIBUTES_KEY = "commonAttributes";
	public static final String DBM_WORKLOAD_SPECIFIC_ATTRIBUTES_KEY = "workloadSpecificAttributes";
	public static final String ASSET_TYPE_KEY = "assetType";
	/**
	 * type is a separate key from ASSET_TYPE_KEY's assetType. Likewise, VMWARE_ASSET_TYPE (vm) and
	 * VMWARE_ASSET_WRITE_TYPE (vmwareAsset) are distinct values.
	 */
	public static final String ASSET_WRITE_TYPE_KEY = "type"; 
	public static final String COMMON_ASSET_ATTRIBUTES_KEY = "commonAssetAttributes";
	public static final String DETECTION_KEY = "detection";
	public static final String DETECTION_METHOD_KEY = "detectionMethod";
	public static final String LAST_DISCOVERED_TIME_KEY = "lastDiscoveredTime";
	public static final String VMSERVERTYPE_KEY = "vmServerType";
	public static final String VMWARE_WORKLOAD_KEY = "vmware";
	public static final String VMWARE_ASSET_TYPE = "vm";
	public static final String VMWARE_ASSET_WRITE_TYPE = "vmwareAsset";
	public static final String CLEANUP_ASSETS = "cleanup-assets";
}
