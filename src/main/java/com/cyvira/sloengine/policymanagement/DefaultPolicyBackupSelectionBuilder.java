package com.cyvira.sloengine.policymanagement;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupSelection;

import java.util.Collections;

public class DefaultPolicyBackupSelectionBuilder implements PolicyBackupSelectionBuilder
{
    /**
     * The backup selection always holds this single entry, whatever the asset.
     */
    public static final String ALL_LOCAL_DRIVES = "ALL_LOCAL_DRIVES";

    /**
     * Populate and configure the Backup selection with a default entry
     *
     * @return The backup selection holding the default entry
     */
    @Override
    public PolicyBackupSelection populatePolicyBackupSelection(BaseAsset asset)
    {
        PolicyBackupSelection policyBackupSelection = new PolicyBackupSelection();

        // singletonList is immutable, so callers must copy it before adding entries.
        policyBackupSelection.setBackupSelections(Collections.singletonList(ALL_LOCAL_DRIVES));

        return policyBackupSelection;
    }
}
