package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * The ESX server a virtual machine workload runs on.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpEsx {
    /**
     * Only the server name is read. Other ESX fields are ignored.
     */
    @JsonProperty("server")
    private String server;

}
