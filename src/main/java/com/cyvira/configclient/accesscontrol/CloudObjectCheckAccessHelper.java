/*
 * Declares boolean access checks of an asset id against an operation, with an overload that also
 * takes an asset type.
 */
package com.cyvira.configclient.accesscontrol;

import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.nbenums.domain.enums.AssetType;

public interface CloudObjectCheckAccessHelper {
	boolean checkAccess(String assetId, Operations operation);

	boolean checkAccess(String assetId, AssetType vmServerType,
			Operations operation);

}
