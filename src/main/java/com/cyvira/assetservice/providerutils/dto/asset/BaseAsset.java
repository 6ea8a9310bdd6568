package com.cyvira.assetservice.providerutils.dto.asset;

import com.cyvira.assetservice.api.CyviRaComparable;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Abstract base with no members of its own; it only combines the resource base type with the Asset
 * and CyviRaComparable contracts.
 */
public abstract class BaseAsset extends CyviRaResource implements Asset, CyviRaComparable {

}
