package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * The recovery readiness of one protection type of a resiliency group.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpRecoveryReadinessDetails {
    @JsonProperty("type")
    private String type;

    /**
     * The nested JSON object is read into VrpRecoveryReadiness. It is null when the platform omits
     * it.
     */
    @JsonProperty("details")
    private VrpRecoveryReadiness details;

}
