package com.cyvira.resiliencyservice.dto.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A resiliency domain as the resiliency platform describes it, with its datacenters.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResiliencyDomainDetails {
    private String id;
    /**
     * Null when the reply has no datacenters key, and empty when it sends an empty array.
     */
    private List<DatacenterDetails> datacenters;
}
