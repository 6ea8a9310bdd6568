package com.cyvira.resiliencyservice.dto.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A resiliency manager as the resiliency platform describes it, with its nodes.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResiliencyManagerDetails {
    /**
     * Only the nodes are read. Other manager fields in the reply are ignored.
     */
    private List<ResiliencyManagerNodeDetails> nodes;
}
