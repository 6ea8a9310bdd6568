package com.cyvira.resiliencyservice.dto.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyvira.resiliencyservice.dto.datacenter.Location;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A datacenter as the resiliency platform describes it: location, infrastructure management servers and resiliency managers.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatacenterDetails {
    /**
     * Not the JSON:API resource of the same name in dto.datacenter. This one is read from the
     * platform's reply and reuses that package's Location.
     */
    private String id;
    private String name;
    private Location location;
    private List<InfrastructureManagementServerDetails> infrastructureManagementServers;
    private List<ResiliencyManagerDetails> resiliencyManagers;
}
