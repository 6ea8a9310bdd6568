/*
 * Turns an RHV asset or asset group into a PolicyBackupSelection holding one filter string that
 * names the RHV manager host. A single asset reads uuid and rhvManager from its extended
 * attributes, while a group takes the host from its filter constraint and selects by asset id.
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

public class RhvBackupSelectionBuilder implements PolicyBackupSelectionBuilder {

	@Override
	public PolicyBackupSelection populatePolicyBackupSelection(BaseAsset asset) {

		StringBuilder sb = new StringBuilder("");

		if (BaseAsset.AssetType.ASSET == asset.getBaseAssetType()) {
			Map<String, Object> extAttributes = asset.getExtendedAttributes();
			String instanceUuid = (String) extAttributes.get("uuid");
			String rhvServerName = (String) extAttributes.get("rhvManager");
			// Error 9717 is raised when either the uuid or the manager name is null or empty.
			if (!StringUtils.isNoneEmpty(instanceUuid) || !StringUtils.isNoneEmpty(rhvServerName))
				throw new SloInternalServerErrorException(9717);
			sb.append("rhv").append("://@").append(rhvServerName)
					.append("?filter=Uuid Equal '").append(instanceUuid).append("'");
		} else if (BaseAsset.AssetType.ASSETGROUP == asset.getBaseAssetType()) {
			String rhvServerName = asset.getFilterConstraint();
			sb.append("rhv").append("://@").append(rhvServerName)
					.append("?filter=AssetGroup Equal '").append(asset.getAssetId()).append("'");
		}

		List<String> buildSelection = new ArrayList<>();
		PolicyBackupSelection slection = new PolicyBackupSelection();
		buildSelection.add(sb.toString());

		slection.setBackupSelections(buildSelection);

		return slection;
	}

}
