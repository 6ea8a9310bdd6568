/*
 * Holds a schedule's copy list and the priority of its staging jobs; with NON_NULL, a null
 * priority or a null copies list is left out of the written JSON.
 */
package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The copies a schedule writes and the priority of its staging jobs.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BackupCopies {

    @JsonProperty("priority")
    private Integer priority;
    @JsonProperty("copies")
    private List<Copy> copies;

    /**
     * There is no getter for priority; the annotation on the field still lets Jackson write it.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public List<Copy> getCopies() {
        return copies;
    }

    public void setCopies(List<Copy> copies) {
        this.copies = copies;
    }
}
