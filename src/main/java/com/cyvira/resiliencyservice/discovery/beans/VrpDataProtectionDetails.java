package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * The technology that gives one protection type of a resiliency group.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpDataProtectionDetails {
    /**
     * Both fields are free strings. Any value the platform sends is kept, and a missing one stays
     * null.
     */
    @JsonProperty("type")
    private String type;

    @JsonProperty("technology")
    private String technology;

}
