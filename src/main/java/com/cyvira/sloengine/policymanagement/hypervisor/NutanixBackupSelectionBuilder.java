/*
 * Turns a Nutanix AHV asset or asset group into a PolicyBackupSelection holding one filter string.
 * A single VM needs both vmUUID and cluster in its extended attributes, and a group is selected by
 * its asset id.
 */
package com.cyvira.sloengine.policymanagement.hypervisor;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupSelection;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.policymanagement.PolicyBackupSelectionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NutanixBackupSelectionBuilder implements PolicyBackupSelectionBuilder {

	@Override
	public PolicyBackupSelection populatePolicyBackupSelection(BaseAsset asset) {

			StringBuilder sb = new StringBuilder("");
			if (BaseAsset.AssetType.ASSET == asset.getBaseAssetType()) {
				Map<String, Object> extAttributes = asset.getExtendedAttributes();
				String vmUUID = (String) extAttributes.get("vmUUID");
				String ahvServerName = (String) extAttributes.get("cluster");
				// Fails with error 9717 if either value is null or empty, so both must be present
				// before the selection is built.
				if (!StringUtils.isNoneEmpty(vmUUID) || !StringUtils.isNoneEmpty(ahvServerName)) {
					throw new SloInternalServerErrorException(9717);
				}
				sb.append("Nutanix-AHV").append("://@").append(ahvServerName)
				.append("?filter=uuid Equal '").append(vmUUID).append("'");
			} else if (BaseAsset.AssetType.ASSETGROUP == asset.getBaseAssetType()) {
				// backup selection for Nutanix Asset Group will be like Nutanix-AHV:/?filter=AssetGroup Equal '216fc9fb-c4d6-481a-a8a1-807dbfcfd224'
				sb.append("Nutanix-AHV").append(":/").append("?filter=AssetGroup Equal '").append(asset.getAssetId())
				.append("'");
			}

			// Any other asset type leaves the builder empty, giving one empty entry.
			List<String> buildSelection = new ArrayList<>();
			PolicyBackupSelection slection = new PolicyBackupSelection();
			buildSelection.add(sb.toString());

			slection.setBackupSelections(buildSelection);

			return slection;
		 
	}

}
