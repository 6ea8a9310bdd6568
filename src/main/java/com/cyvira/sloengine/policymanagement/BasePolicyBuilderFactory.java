package com.cyvira.sloengine.policymanagement;

import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;

/**
 * Subclasses choose a PolicyBuilder by workload type, SQL sub-type and upgrade mode.
 */
public abstract class BasePolicyBuilderFactory
{

    /**
     * Gets workload and sub-type specific Policy Builders.
     * @param workloadType the workload type
     * @param sqlAssetSubType the SQL asset sub-type
     * @param upgrade whether the builder is used for an upgrade
     * @return the policy builder
     */
    public abstract PolicyBuilder createPolicyBuilder(WorkloadType workloadType,
			BaseAsset.SqlAssetSubType sqlAssetSubType, boolean upgrade);

}
