package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The resiliency domain (enterprise) a resiliency manager answers for, with its datacenters.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpEnterprise {
    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    /**
     * Null rather than empty when the payload has no datacenters key, so check before iterating.
     */
    @JsonProperty("datacenters")
    private List<VrpDatacenter> datacenters;

}
