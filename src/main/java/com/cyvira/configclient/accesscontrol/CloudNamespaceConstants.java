package com.cyvira.configclient.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetserviceclient.common.Operations;

/**
 * Constants for cloud asset namespaces.
 * 
 */

public class CloudNamespaceConstants {
	// "OPERATIONS" parent namespace of all operations
	private static final String OPERATIONS = "OPERATIONS";
	// "ASSETS" parent namespace of asset type
	private static final String ASSETS = "ASSETS";
	// cloud
	public static final String CLOUD = "CLOUD";
	// vm
	public static final String VM = "VM";
	// host
	public static final String HOST = "HOST";
	// disk
	public static final String DISK = "DISK";
	//Application
	public static final String APPLICATION = "APPLICATION";

	/**
	 * location namespace segment; LOCATION_BASE_NAMESPACE ends with it after REGION.
	 */
	public static final String LOCATION = "LOCATION";
	// region
	public static final String REGION = "REGION";
	// provider
	public static final String PROVIDER = "PROVIDER";
	// account
	public static final String ACCOUNT = "ACCOUNT";

	// namespace for cloud assets: "ASSETS/CLOUD"
	public static final Namespace ASSETS_BASE_NAMESPACE = new Namespace(ASSETS, CLOUD);

	// namespace for cloud operations: "OPERATIONS/ASSETS/CLOUD"
	private static final Namespace OPERATIONS_BASE_NAMESPACE = new Namespace(OPERATIONS, ASSETS, CLOUD);

	// "ASSETS/CLOUD/PROVIDER/ACCOUNT/REGION/LOCATION"
	public static final Namespace LOCATION_BASE_NAMESPACE = new Namespace(ASSETS_BASE_NAMESPACE, PROVIDER, ACCOUNT,
			REGION, LOCATION);

	
	/***
	 * Get the namespace i.e. <b>ASSETS/CLOUD/PROVIDER/ACCOUNT/REGION/LOCATION/s3</b>
	 * for a given <b>location</b>(s3 in this case).
	 * 
	 * @param assetId the location of the s3/gcs/storage/azurite etc.
	 */
	public static Namespace getNamespaceForLocation(String assetId) {
		// A null assetId yields the base location namespace itself, so a check covers every
		// location rather than one.
		if (assetId == null) {
			return LOCATION_BASE_NAMESPACE;
		}
		// Appends the asset id as the last segment, e.g. "s3" gives
		// ASSETS/CLOUD/PROVIDER/ACCOUNT/REGION/LOCATION/s3.
		return new Namespace(LOCATION_BASE_NAMESPACE, assetId);
	}

	/**
	 * Get the namespace i.e. <b>OPERATIONS/ASSETS/CLOUD/OPEN</b> for a given <b>operation</b> (OPEN in this case)
	 * */
	public static Namespace getOperationNamespace(Operations operation) {
		// operation must not be null; its string form becomes the last segment under
		// OPERATIONS/ASSETS/CLOUD.
		return new Namespace(OPERATIONS_BASE_NAMESPACE, operation.getString());
	}
}
