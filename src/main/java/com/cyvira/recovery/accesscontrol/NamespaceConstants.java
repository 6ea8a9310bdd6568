/*
 * Holds the path segments and prebuilt Namespace values used to register and look up recovery
 * permissions for universal shares, image share and Kubernetes clusters. Fixed namespaces are
 * public constants built from string arrays. Per-asset namespaces come from the static helpers,
 * which combine a base namespace with a caller-supplied segment. The private segments
 * (OBJECT_TYPES, OPERATIONS, ASSETS, KUBERNETES) reach other classes only through the namespaces
 * built from them.
 */
package com.cyvira.recovery.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetserviceclient.common.Operations;

public class NamespaceConstants {
	public static final String UNIVERSAL_SHARES = "UNIVERSAL_SHARES";
	public static final String INSTANT_ACCESS_RECOVER = "INSTANT_ACCESS_RECOVER";
	private static final String OBJECT_TYPES = "OBJECT_TYPES";
	public static final String DISPLAY_NAME = "displayName";
	public static final String IMAGE_SHARE = "IMAGE-SHARE";
	public static final String CLOUD_IMAGES = "CLOUD-IMAGES";
	public static final String AMI_IDS = "AMI-IDS";
	public static final String IMPORT = "IMPORT";
	public static final String CLOUD_VM_IDS = "CLOUD-VM-IDS";
	private static final String OPERATIONS = "OPERATIONS";
	private static final String ASSETS = "ASSETS";

	public static final Namespace ASSETS_UNIVERSAL_SHARE = new Namespace(
			new String[] { ASSETS,	UNIVERSAL_SHARES });

	public static final Namespace USHARE_INSTANT_ACCESS_OPERATION_NAMESPACE = new Namespace(
			new String[] { OPERATIONS, ASSETS, UNIVERSAL_SHARES,
					INSTANT_ACCESS_RECOVER });

	/**
	 * The MANAGE segment is written inline in each of these arrays rather than held in a constant,
	 * so changing it means editing every one of them.
	 */
	public static final Namespace MANAGE_IMAGESHARE_NAMESPACE = new Namespace(
			new String[] { "MANAGE", IMAGE_SHARE });

	public static final Namespace MANAGE_IMAGESHARE_CLOUD_IMAGES_NAMESPACE = new Namespace(
			new String[] { "MANAGE", IMAGE_SHARE, CLOUD_IMAGES });
	
	public static final Namespace MANAGE_IMAGESHARE_AMI_IDS_NAMESPACE = new Namespace(
			new String[] { "MANAGE", IMAGE_SHARE,  AMI_IDS }); 
	
	/**
	 * Unlike its MANAGE siblings, this path starts with OPERATIONS; the image-share registration
	 * uses it as an operation, not as a resource namespace.
	 */
	public static final Namespace OPERATION_IMAGESHARE_CLOUD_IMAGES_IMPORT_NAMESPACE = new Namespace(
			new String[] {OPERATIONS, "MANAGE",IMAGE_SHARE,CLOUD_IMAGES,IMPORT}); 

	public static final Namespace MANAGE_IMAGESHARE_CLOUD_VM_IDS_NAMESPACE = new Namespace(
			new String[] { "MANAGE", IMAGE_SHARE,  CLOUD_VM_IDS }); 
	
	public static final Namespace OBJECT_TYPES_UNIVERSAL_SHARE_NAMESPACE = new Namespace(
			new String[] {OBJECT_TYPES,ASSETS,UNIVERSAL_SHARES}); 

	/**
	 * Combines ASSETS_UNIVERSAL_SHARE with the given asset id as one further segment, returning a
	 * new instance on every call.
	 */
	public static Namespace getNamespaceForUniversalShareId(String universalShareAssetId) {
		return new Namespace(ASSETS_UNIVERSAL_SHARE,new String[] { universalShareAssetId });
	}
	
	private static final String KUBERNETES = "KUBERNETES";
	public static final String CLUSTER = "CLUSTER";
	
	public static final Namespace K8S_CLUSTER_BASE_NAMESPACE = 
    		new Namespace(new String[]{ASSETS, KUBERNETES, CLUSTER});

	/**
	 * Kept private, so the Kubernetes operation path is reachable only through
	 * getOperationNamespace.
	 */
	private static final Namespace K8S_OPERATIONS_BASE_NAMESPACE =
												new Namespace(new String[]{OPERATIONS, ASSETS, KUBERNETES});
	
	/**
	 * The operation's getString value becomes the final segment, so a null operation throws
	 * NullPointerException here.
	 */
	public static Namespace getOperationNamespace(Operations operation){
		return new Namespace(K8S_OPERATIONS_BASE_NAMESPACE, new String[]{operation.getString()});
	}

	/**
	 * Follows the same pattern as the universal-share helper, using the cluster name under
	 * ASSETS/KUBERNETES/CLUSTER.
	 */
	public static Namespace getClusterNamespace(String clustername){
		return new Namespace(K8S_CLUSTER_BASE_NAMESPACE, new String[]{clustername});
	}
}
