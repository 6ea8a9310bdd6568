package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * An infrastructure management server of a datacenter: its id, name, host names and state.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpIMS {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    /**
     * This is a list here, while the cached InfrastructureManagementServer holds a single
     * hostName.
     */
    @JsonProperty("hostNames")
    private List<String> hostNames;

    @JsonProperty("state")
    private String state;

}
