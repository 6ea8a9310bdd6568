package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * The recovery readiness of a resiliency group, as a code (high, medium, low).
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpRecoveryReadiness {
    /**
     * Any code string is accepted. Nothing here limits the values.
     */
    @JsonProperty("code")
    private String code;

}
