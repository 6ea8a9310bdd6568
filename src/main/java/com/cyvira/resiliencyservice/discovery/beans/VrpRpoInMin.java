package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * The recovery point objective, in minutes, of one protection type of a service objective.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpRpoInMin {
    @JsonProperty("type")
    private String type;

    /**
     * This is a Long, not long, so a missing value stays null instead of reading as 0 minutes.
     */
    @JsonProperty("value")
    private Long value;

}
