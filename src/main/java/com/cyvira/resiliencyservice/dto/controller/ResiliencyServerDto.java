package com.cyvira.resiliencyservice.dto.controller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.resiliencyservice.dto.ResiliencyResourceTypes;
import com.cyvira.resiliencyservice.dto.datacenter.InfrastructureManagementServerDefinition;

import lombok.Getter;
import lombok.Setter;

/**
 * JSON:API resource of a resiliency platform server registered with this primary server: its
 * domain, connection state and the datacenter and infrastructure management server it uses.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@Type(ResiliencyResourceTypes.RESILIENCY_SERVER)
public class ResiliencyServerDto extends CyviRaResource {
    @Id
    private String id;
    private String server;
    private String domainName;
    private String state;
    private InfrastructureManagementServerDefinition infrastructureManagementServer;
    private DatacenterDefinition datacenter;
}
