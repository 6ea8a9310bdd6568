package com.cyvira.catalog.feds.model;

/**
 * The columns of a job row (JOBD_MAIN.JOBD_Job) front-end data size reporting reads; filled
 * by a row mapper from the column names.
 */
public class JobdJobEntity {
    /**
     * Primitive ints default to 0 when the row mapper leaves a column unset, so 0 cannot be told
     * apart from a missing value.
     */
    private int jobId;
    private int parentJobId;
    private int policyType;
    private String policyName;
    /**
     * Kept as a string, unlike the numeric job ids.
     */
    private String backupId;

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public int getParentJobId() {
        return parentJobId;
    }

    public void setParentJobId(int parentJobId) {
        this.parentJobId = parentJobId;
    }

    public int getPolicyType() {
        return policyType;
    }

    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }
}
