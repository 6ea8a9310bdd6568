/*
 * Wraps the policy's list of backup selection strings, read from and written to the JSON key
 * "selections"; other keys are ignored.
 */
package com.cyvira.sloengine.beans.policy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PolicyBackupSelection {
    @JsonProperty(value="selections")
    private List<String> backupSelections;

    public List<String> getBackupSelections() {
        return backupSelections;
    }

    public void setBackupSelections(List<String> backupSelections) {
        this.backupSelections = backupSelections;
    }
}
