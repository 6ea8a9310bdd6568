/*
 * Represents a synced VMware VM as a JSON:API resource of type instantSyncVm, extending the V3 VM
 * with a history list and a recovery job relationship. Four property names are left out of JSON in
 * both directions. setJobById builds the job relationship and its links together from a numeric
 * id, so the two stay consistent.
 */
package com.cyvira.recovery.instantaccess.dto.vmware;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.adminclient.jobs.dto.JobDtoV3;
import com.cyvira.spws.instantaccess.mount.dto.SpwsSyncVmHistory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Type("instantSyncVm")
@JsonIgnoreProperties({"vMotionStatus","vMotionProgress", "state", "instantAccessVmConfig"})
public class VmwareSyncVM extends VmwareVMV3 {
    List<SpwsSyncVmHistory> history;

    @Relationship("recoveryJob")
    private JobDtoV3 job;
    @RelationshipLinks("recoveryJob")
    private Links jobLinks;

    public List<SpwsSyncVmHistory> getHistory() {
        return history;
    }

    public void setHistory(List<SpwsSyncVmHistory> history) {
        this.history = history;
    }

    public JobDtoV3 getJob() {
        return job;
    }

    public void setJob(JobDtoV3 job) {
        this.job = job;
    }

    // Builds the recovery job relationship and its links from the job id; clears both when null.
    public void setJobById(Integer jobId) {
        // Both are cleared first, so a null id leaves no stale job or links from an earlier call.
        this.job = null;
        this.jobLinks = null;
        if (jobId != null) {
            job = new JobDtoV3();
            job.setId(jobId);
            // The schedule type is fixed at 0 for every job built here.
            job.setScheduleType(0);
            Map<String, Link> jobLinkMap = new HashMap<>();
            // With jobId 42, the related link points to /admin/jobs and the self link to
            // /admin/jobs/42.
            jobLinkMap.put("related", new Link("/admin/jobs"));
            jobLinkMap.put("self", new Link("/admin/jobs/"+jobId));
            jobLinks = new Links(jobLinkMap);
        }
    }

    public Links getJobLinks() {
        return jobLinks;
    }

    public void setJobLinks(Links jobLinks) {
        this.jobLinks = jobLinks;
    }
}
