/*
 * Holds the recoveryJob part of a recovery response: a links map, plus a type and id pair
 * serialized under "data". Relationships creates one instance. RecoveryResponse.setResponseValues
 * fills its job data and calls add to set the two links. Fields left null are omitted when Jackson
 * writes the JSON. Equality and hashing combine the job data, testMsg and the links map.
 */
package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * POJO class to represent the links and jobData objects within the Recovery Response relationships
 * object
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
class RecoveryJob {

    /**
     * Serializes as {"type": ..., "id": ...} in that order; RecoveryResponse fills it with values
     * such as "job" and "42".
     */
    @JsonPropertyOrder({
            "type",
            "id"})
    static class JobData {

        @JsonProperty("type")
        String type;

        @JsonProperty("id")
        String id;

        String getType() {
            return type;
        }

        void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || !obj.getClass().equals(getClass())) {
                return false;
            } else {
                JobData jobData = (JobData) obj;
                return this.id.equals(jobData.getId()) && this.type.equals(jobData.getType());
            }
        }

        @Override
        public int hashCode() {
            int hash = 23;
            // Worked form: hash = 31 * (31 * 23 + id hash) + type hash, so id and type contribute
            // in a fixed order.
            hash = 31 * hash + this.id.hashCode();
            hash = 31 * hash + this.type.hashCode();
            return hash;
        }
    }

    /**
     * Has no JSON annotation; it is set through RecoveryResponse.setTestMsg and still counts in
     * equals and hashCode.
     */
    private String testMsg;

    @JsonProperty("links")
    private Map<String, Object> links;

    @JsonProperty("data")
    private JobData jobData = new JobData();

    RecoveryJob() {
        // Starts as an empty HashMap so add can put entries at once; setLinks replaces the whole
        // map.
        this.links = new HashMap<>();
    }

    Map<String, Object> getLinks() {
        return this.links;
    }

    public void setLinks(Map<String, Object> links) {
        this.links = links;
    }

    /**
     * Writes two fixed keys, mapping "self" to the second argument and "related" to the first, and
     * a second call overwrites both. For example, add("/admin/jobs", "/admin/jobs/42") gives
     * self=/admin/jobs/42 and related=/admin/jobs.
     */
    public void add(String related, Object self) {
        // Assert.notNull throws IllegalArgumentException with this message, and both checks run
        // before any put, so the map stays unchanged on failure.
        Assert.notNull(related, "Rel must not be null!");
        Assert.notNull(self, "Link must not be null!");
        this.links.put("self", self);
        this.links.put("related", related);
    }

    JobData getJobData() {
        return jobData;
    }

    public void setJobData(JobData jobData) {
        this.jobData = jobData;
    }

    private String getTestMsg() {
        return testMsg;
    }

    void setTestMsg(String testMsg) {
        this.testMsg = testMsg;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        } else {
            RecoveryJob recoveryJob = (RecoveryJob) obj;
            // Links are compared with Map.equals, that is entry by entry, regardless of map type.
            return this.jobData.equals(recoveryJob.getJobData()) && this.testMsg.equals(recoveryJob.getTestMsg()) && this.getLinks().equals(recoveryJob.getLinks());
        }
    }

    @Override
    public int hashCode() {
        int hash = 23;
        hash = 31 * hash + this.jobData.hashCode();
        hash = 31 * hash + this.testMsg.hashCode();
        hash = 31 * hash + this.getLinks().hashCode();
        return hash;
    }
}
