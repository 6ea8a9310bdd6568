package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Kubernetes options of a policy: whether a backup that protects only part of the resources fails.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class KubernetesAdvancedOptions {

    /**
     * Null, true and false are all written out under ALWAYS. Null is not turned into false here.
     */
    @JsonProperty("failPartialBackups")
    private Boolean failPartialBackups;

    public Boolean getFailPartialBackups() {
        return failPartialBackups;
    }

    public void setFailPartialBackups(Boolean failPartialBackups) {
        this.failPartialBackups = failPartialBackups;
    }
}
