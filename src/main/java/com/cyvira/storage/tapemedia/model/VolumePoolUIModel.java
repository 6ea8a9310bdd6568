/*
 * Describes the fields a volume pool filter expression may name; the evaluator is given this
 * class, and the service then reads the eq values for policyType and poolType.
 */
package com.cyvira.storage.tapemedia.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;

public class VolumePoolUIModel {
    @EnableNBFilter
    private String policyType;

    @EnableNBFilter
    private String poolType;

    public String getPoolType() {
        return poolType;
    }

    public void setPoolType(String poolType) {
        this.poolType = poolType;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }
}
