/*
 * Turns an asset into the single backup selection of a Kubernetes policy. For a plain asset it
 * reads uid, kind and clusterFqdn from the extended attributes and builds a filter string. An
 * asset group, or any other asset type, leaves the path empty, and either way the result holds
 * exactly one entry.
 */
package com.cyvira.sloengine.policymanagement.kubernetes;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupSelection;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.policymanagement.PolicyBackupSelectionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class K8sBackupSelectionBuilder implements PolicyBackupSelectionBuilder {

	@Override
	public PolicyBackupSelection populatePolicyBackupSelection(BaseAsset asset) {
		String path = new String("");
		Map<String, Object> extAttributes;
		if (BaseAsset.AssetType.ASSET == asset.getBaseAssetType() ) {

			extAttributes = asset.getExtendedAttributes();
			String uid = (String) extAttributes.get("uid");
			String kind = (String) extAttributes.get("kind");
			String clusterFqdn = (String) extAttributes.get("clusterFqdn");
			 // All three attributes must be non-empty, otherwise an internal server error is
			 // thrown; for example cluster c1, kind Pod and uid 42 give
			 // kubernetes:/?filter=clusterFqdn eq 'c1' and kind eq 'Pod' and uid eq '42', with
			 // values inserted as they are.
			 if (StringUtils.isNoneEmpty(uid) && StringUtils.isNoneEmpty(kind) && StringUtils.isNoneEmpty(clusterFqdn) ) {
				 // build the backup selection filter from cluster, kind and uid
				 path = path + "kubernetes:/?filter=" + String.format("clusterFqdn eq '%s'", clusterFqdn) 
				 + " and " + String.format("kind eq '%s'", kind)
				 + " and " + String.format("uid eq '%s'", uid);
			 }
			 else {
				 throw new SloInternalServerErrorException(9717);
			 }
		}
		else if (BaseAsset.AssetType.ASSETGROUP == asset.getBaseAssetType() ) {
			// asset groups add no filter; the selection stays empty
		}	
		List<String> buildSelection=new ArrayList<String>();
		PolicyBackupSelection Selections = new PolicyBackupSelection();
		buildSelection.add(path);
		Selections.setBackupSelections(buildSelection);
		return Selections;
	}

}
