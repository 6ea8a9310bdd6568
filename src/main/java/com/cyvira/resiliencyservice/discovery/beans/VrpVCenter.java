package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * A vCenter server known to the resiliency platform and the datacenter it is in.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpVCenter {
    @JsonProperty("id")
    private String id;

    @JsonProperty("server")
    private String server;

    /**
     * The datacenter object nested in the vCenter payload, parsed with the same VrpDatacenter
     * rules.
     */
    @JsonProperty("datacenter")
    private VrpDatacenter datacenter;

}
