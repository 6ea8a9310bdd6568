/*
 * Plain holder for one backup's policy: backup id, policy name, master server, policy type and
 * consumption in MB. It carries no mapping annotations and extends nothing.
 */
package com.cyvira.licensing.capacity.beans;

public class ClientPolicyDetails {
    private String backupId;
    private String policyName;
    private String masterServer;
    private String policyType;
    /**
     * This is a primitive double, so an unset value reads as 0.0 rather than null, unlike in
     * ClientMasterDetail.
     */
    private double policyConsumptionMB;

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    /**
     * These accessors keep the lower-case m, matching the accessors in PolicyDetails.
     */
    public String getmasterServer() {
        return masterServer;
    }

    public void setmasterServer(String masterServer) {
        this.masterServer = masterServer;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public double getPolicyConsumptionMB() {
        return policyConsumptionMB;
    }

    public void setPolicyConsumptionMB(double policyConsumptionMB) {
        this.policyConsumptionMB = policyConsumptionMB;
    }
}
