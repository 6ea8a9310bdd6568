package com.cyvira.resiliencyservice.dto.datacenter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * An infrastructure management server as this service reports it: id, name, first host name and state.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfrastructureManagementServerDefinition {
    private String id;
    private String name;
    /**
     * One host name, while the platform's InfrastructureManagementServerDetails carries a list.
     */
    private String hostName;
    private String state;
}
