/*
 * Builds the response to a recovery request. It holds a "data" object with id, type and
 * attributes, and a "relationships" object whose recoveryJob carries the job id and links. Both
 * parts exist from construction, so setResponseValues can fill them in one call from a job id and
 * an attributes tree. The @JsonIgnore accessors reach into the nested objects for callers and stay
 * out of the JSON. Equality compares data and relationships.
 */
package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RecoveryResponse {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryJob.class);

    @JsonProperty("data")
    private ResponseData responseData = new ResponseData();

    @JsonProperty("relationships")
    private Relationships relationships = new Relationships();

    ResponseData getResponseData() {
        return this.responseData;
    }

    public void setResponseData(ResponseData responseData) {
        this.responseData = responseData;
    }

    Relationships getRelationships() {
        return this.relationships;
    }

    public void setRelationships(Relationships relationships) {
        this.relationships = relationships;
    }

    @JsonIgnore
    public JsonNode getAttributes() {
        return this.responseData.getAttributes();
    }

    @JsonIgnore
    public void setTestMsg(String msg){
        // Forwards to the nested RecoveryJob, where the message only affects equality and hashing.
        this.relationships.getRecoveryJob().setTestMsg(msg);
    }

    @JsonIgnore
    public String getJobId() {
        // Returns null until setResponseValues or a setter gives the job data an id.
        return this.relationships.getRecoveryJob().getJobData().getId();
    }

    @JsonIgnore
    public Map<String, Object> getJobLink() {
        return this.relationships.getRecoveryJob().getLinks();
    }

    /**
     * For jobId 42 this sets data id "42" and type "recoveryResponse", job id "42" and type "job",
     * and the links self "/admin/jobs/42" and related "/admin/jobs".
     */
    public void setResponseValues(long jobId, JsonNode attributes) {
        this.responseData.setId(Long.toString(jobId));
        this.responseData.setType("recoveryResponse");
        this.responseData.setAttributes(attributes);
        this.relationships.getRecoveryJob().getJobData().setId(Long.toString(jobId));
        this.relationships.getRecoveryJob().getJobData().setType("job");

        try {
            // add throws if either argument is null. The exception is only logged, so the ids and
            // types set above stay in place.
            this.relationships.getRecoveryJob().add("/admin/jobs", "/admin/jobs/" + jobId);
        } catch (Exception e) {
            LOGGER.error("Exception occurred while adding Link: " + e.getMessage());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || !obj.getClass().equals(getClass())) {
            return false;
        } else {
            RecoveryResponse recoveryResponse = (RecoveryResponse) obj;
            return this.responseData.equals(recoveryResponse.getResponseData()) && this.relationships.equals(recoveryResponse.getRelationships());
        }
    }

    @Override
    public int hashCode() {
        int hash = 23;
        hash = 31 * hash + this.responseData.hashCode();
        hash = 31 * hash + this.relationships.hashCode();
        return hash;
    }
}
