package com.cyvira.recovery.domain.physical;

/**
 * The backups a physical server recovery takes files from: client, policy type and the
 * ISO 8601 date range.
 */
public class PhysicalRecoveryPoint {
    private String client;
    private String policyType;
    /**
     * The dates stay strings, so nothing here parses them or checks the range. A start after the
     * end is not rejected.
     */
    private String startDate;
    private String endDate;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
