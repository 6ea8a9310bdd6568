/*
 * Turns a backup asset into a one-entry backup selection list holding a vmware:/ filter string. A
 * single asset is matched by its instanceUuid extended attribute, and an asset group by its asset
 * id. Each value is wrapped in double quotes inside the filter.
 */
package com.cyvira.sloengine.policymanagement.vmware;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupSelection;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.policymanagement.PolicyBackupSelectionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * VMwareBackupSelectionBuilder
 *
 * Builds the backup selections based on vmware resource type
 *
 */
public class VMwareBackupSelectionBuilder implements PolicyBackupSelectionBuilder {
    /**
     * @param asset
     * @return PolicyBackupSelection
     */
    @Override
    public PolicyBackupSelection populatePolicyBackupSelection (BaseAsset asset ) {
        StringBuilder sb = new StringBuilder("");
        if ( BaseAsset.AssetType.ASSET == asset.getBaseAssetType() ) {
            Map<String, Object>  extAttributes = asset.getExtendedAttributes();
            String  instanceUuid = (String)extAttributes.get("instanceUuid");
            // isNoneEmpty is false for null or "", so an asset without an instanceUuid fails here
            // before any selection is built.
            if ( !StringUtils.isNoneEmpty(instanceUuid)) {
                throw new SloInternalServerErrorException(9717);
            }
            sb.append("vmware:/?filter=InstanceUUID Equal \"");
            sb.append(instanceUuid);
            sb.append("\"");
        } else if ( BaseAsset.AssetType.ASSETGROUP == asset.getBaseAssetType() ) {
            String assetGroupId = asset.getAssetId();
            sb.append("vmware:/?filter=AssetGroup Equal \"");
            sb.append(assetGroupId);
            sb.append("\"");
        }

        // The list holds exactly one entry. For an asset type that is neither ASSET nor
        // ASSETGROUP, that entry is the empty string.
        List<String> buildSelection = new ArrayList<String>();

        PolicyBackupSelection selections = new PolicyBackupSelection();

        buildSelection.add(sb.toString());
        selections.setBackupSelections(buildSelection);

        return selections;
    }
}
