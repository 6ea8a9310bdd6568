/*
 * Supplies a new, empty PolicyBackupClient for every asset; the asset argument is never read.
 */
package com.cyvira.sloengine.policymanagement;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;

public class DefaultPolicyClientBuilder implements PolicyClientBuilder
{

    @Override
    public PolicyBackupClient populatePolicyClient(BaseAsset asset)
    {
        return new PolicyBackupClient();
    }
}
