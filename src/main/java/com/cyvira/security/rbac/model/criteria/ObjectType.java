/*
 * Lists the object kinds that criteria can target. isAssetObjectType returns true only for the
 * four constants that AssetObjectType maps, so NBNutanixAHVAsset, NBClient, NBAppserver, NBPolicy
 * and NBSlo give false.
 */
package com.cyvira.security.rbac.model.criteria;

public enum ObjectType {

	NBAppserver,
	NBClient,
	NBCloudAsset,
	NBPolicy,
	NBSlo,
	NBVmwareAsset,
	NBMssqlInstance,
	NBRHVAsset,
	NBNutanixAHVAsset;

	public boolean isAssetObjectType() {
		try {
			AssetObjectType.fromObjectType(this);
			return true;
		}
		catch (IllegalArgumentException e) {
			return false;
		}
	}
}
