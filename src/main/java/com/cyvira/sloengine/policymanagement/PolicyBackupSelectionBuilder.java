/*
 * Contract for deriving, from one asset, the PolicyBackupSelection its policy should use.
 */
package com.cyvira.sloengine.policymanagement;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupSelection;

public interface PolicyBackupSelectionBuilder
{
    PolicyBackupSelection populatePolicyBackupSelection(BaseAsset asset);
}
