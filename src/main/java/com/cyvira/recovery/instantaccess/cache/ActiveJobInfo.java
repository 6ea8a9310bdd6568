/*
 * Holds the state kept for one active instant-access job: its job DTO, mount id, SPWS job id, last
 * RW size and a busy flag. The three ids are set only in the constructors. Only lastRWSize can
 * change afterwards, and busy changes only through compareAndSet, starting at 0. getWorkload works
 * out the workload from the job's policy type, falling back to its subtype.
 */
package com.cyvira.recovery.instantaccess.cache;

import com.cyvira.adminclient.jobs.dto.JobDtoV3;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.utils.Constants;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * It stores the job, mountId and SPWS job id information.
 */
public final class ActiveJobInfo {

    /* eg "job": {
      "href": "https://127.0.0.1:1556/cyvira/config/jobs/123",
      "displayName": "Recover for host using backup id",
      "status": "QUEUED",
      "type": "RECOVER",
      "subType": "IA_MOUNT",
      "value": "123"
    }, */
    private JobDtoV3 jobDto;
    /* eg "mountId": "412af-dfef-4589-i567-562h898kl",*/
    private String mountId;
    /* eg "spwsJobId": "5b828467-b957-4037-bbda-145c"*/
    private String  spwsJobId;

    public long getLastRWSize() {
        return lastRWSize;
    }
    public void setLastRWSize(long lastRWSize) {
        this.lastRWSize = lastRWSize;
    }

    /**
     * Starts at 0 in both constructors, and callers change it only through compareAndSet. For
     * example, compareAndSet(0, 1) succeeds for just one thread until the value is set back to 0.
     */
    private AtomicInteger busy;

    // Last RW Size
    private long lastRWSize = 0L;

    public ActiveJobInfo(JobDtoV3 jobDto, String mountId, String  spwsJobId){
        this.jobDto = jobDto;
        this.mountId = mountId;
        this.spwsJobId = spwsJobId;
        this.busy = new AtomicInteger(0);
    }

    /**
     * Chains to the three-argument constructor so busy is created before lastRWSize is
     * overwritten.
     */
    public ActiveJobInfo(JobDtoV3 jobDto, String mountId, String  spwsJobId, long lastRWSize){
        this(jobDto, mountId, spwsJobId);
        this.lastRWSize = lastRWSize;
    }

    public JobDtoV3 getJobDto() {
        return jobDto;
    }

    public String getMountId(){
        return mountId;
    }

    public  String getSpwsJobId() {
        return spwsJobId;
    }

    /**
     * Policy type is checked before subtype: SQL_SERVER gives MSSQL and VMWARE gives VMWARE.
     * Otherwise the four IA mount and database subtypes give MSSQL, and anything else, including a
     * null policy type and subtype, falls back to VMWARE.
     */
    public Constants.Workload getWorkload() throws InvalidInputException {
        // A missing job DTO fails with input error 4006 instead of getting a default workload.
        if(jobDto==null) throw new InvalidInputException(4006);
        PolicyType policyType = jobDto.getPolicyType();
        if(policyType==PolicyType.SQL_SERVER) return Constants.Workload.MSSQL;
        if(policyType==PolicyType.VMWARE)
            return Constants.Workload.VMWARE;
        else if (jobDto.getJobSubType() == JobSubType.IA_CREATE_MOUNT ||
                jobDto.getJobSubType() == JobSubType.IA_DELETE_MOUNT ||
                jobDto.getJobSubType() == JobSubType.IA_ATTACH_DATABASE ||
                jobDto.getJobSubType() == JobSubType.IA_DETACH_DATABASE)
                return Constants.Workload.MSSQL;
        return Constants.Workload.VMWARE;
    }

    public final boolean compareAndSet(int expect, int update){
        return busy.compareAndSet(expect, update);
    }

    @Override
    public String toString() {
        // Null fields are left out of the text, and lastRWSize is never printed.
        return "ActiveJobInfo [" + (jobDto != null ? "jobDto=" + jobDto + ", " : "")
                + (mountId != null ? "mountId=" + mountId + ", " : "")
                + (spwsJobId != null ? "spwsJobId=" + spwsJobId + ", " : "")
                + (busy != null ? "busy=" + busy : "") + "]";
    }

}
