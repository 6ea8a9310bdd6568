/*
 * Turns one asset into the PolicyBackupClient entry that policy builders place in a policy.
 */
package com.cyvira.sloengine.policymanagement;

import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.PolicyBackupClient;

public interface PolicyClientBuilder {

    PolicyBackupClient populatePolicyClient(BaseAsset asset);
}
