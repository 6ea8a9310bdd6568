/*
 * Spring Data projection that reads only the AssetId of each row.
 */
package com.cyvira.assetdb.assetgroup.model;

public interface AssetIdOnly {
	int getAssetId();

}
