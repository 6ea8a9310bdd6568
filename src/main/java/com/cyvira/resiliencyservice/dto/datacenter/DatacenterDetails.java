package com.cyvira.resiliencyservice.dto.datacenter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.resiliencyservice.dto.ResiliencyResourceTypes;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * JSON:API resource of a datacenter of a resiliency domain: where it is, whether it is this primary server's own, and its infrastructure management servers.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@Type(ResiliencyResourceTypes.RESILIENCY_DATACENTER)
public class DatacenterDetails extends CyviRaResource {
    /**
     * A class of the same name in dto.responses has different fields, so check which one is
     * imported.
     */
    @Id
    private String id;
    private String name;
    private Location location;
    /**
     * This is a boxed Boolean, so it is null, neither true nor false, until it is set.
     */
    private Boolean isLocalDatacenter;
    private List<InfrastructureManagementServerDefinition> infrastructureManagementServerList;
}
