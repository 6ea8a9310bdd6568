/*
 * Turns a cloud asset or asset group into a PolicyBackupSelection holding one filter string. A
 * single asset is selected by its provider-generated id, which must be non-empty, and a group is
 * selected by its asset id.
 */
package com.cyvira.sloengine.policymanagement.cloud;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupSelection;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.policymanagement.PolicyBackupSelectionBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CloudBackupSelectionBuilder implements PolicyBackupSelectionBuilder {

	@Override
	public PolicyBackupSelection populatePolicyBackupSelection(BaseAsset asset) {

		StringBuilder sb = new StringBuilder("");
		if (BaseAsset.AssetType.ASSET == asset.getBaseAssetType()) {
			// fetch provider generated Id
			String providerGeneratedId = asset.getProviderGeneratedId();
			// isNoneEmpty on one value is false for null or empty, so a missing provider id ends
			// the call with error 9717 before any string is built.
			if (!StringUtils.isNoneEmpty(providerGeneratedId)) {
				throw new SloInternalServerErrorException(9717);
			}
			// backup selection for cloud asset will be like cloud:/?filter=ProviderId
			// Equal "g-id"
			sb.append("cloud:/?filter=ProviderId Equal \"");
			sb.append(providerGeneratedId);
			sb.append("\"");
		} else if (BaseAsset.AssetType.ASSETGROUP == asset.getBaseAssetType()) {
			// backup selection for cloud asset can be like cloud:/?filter=AssetGroup Equal
			// "abc"
			String assetGroupId = asset.getAssetId();
			sb.append("cloud:/?filter=AssetGroup Equal \"");
			sb.append(assetGroupId);
			sb.append("\"");
		}

		// For any asset type other than ASSET or ASSETGROUP the builder is still empty, so the
		// list holds one empty entry.
		List<String> buildSelection = new ArrayList<>();
		PolicyBackupSelection slection = new PolicyBackupSelection();
		buildSelection.add(sb.toString());
		slection.setBackupSelections(buildSelection);

		return slection;

	}

}
