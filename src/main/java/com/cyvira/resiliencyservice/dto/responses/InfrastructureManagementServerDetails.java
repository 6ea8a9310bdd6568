package com.cyvira.resiliencyservice.dto.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * An infrastructure management server as the resiliency platform describes it.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfrastructureManagementServerDetails {
    private String id;
    private String name;
    /**
     * All host names of the server. The list is null when the reply omits the key.
     */
    private List<String> hostNames;
    private String state;
}
