package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * A reference to another resiliency platform object: its REST path (the id is the last segment) and its name.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpObject {
    /**
     * Held as the whole path. Nothing here splits out the id.
     */
    @JsonProperty("ref")
    private String ref;

    @JsonProperty("name")
    private String name;

}
