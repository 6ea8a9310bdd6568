/*
 * Jackson bean for one recovery target, carrying only its recoveryTargetType string. Unknown JSON
 * properties are skipped, and Lombok generates the accessors.
 */
package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * One recovery target of a service objective.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpRecoveryTargets {
    @JsonProperty("recoveryTargetType")
    private String recoveryTargetType;

}
