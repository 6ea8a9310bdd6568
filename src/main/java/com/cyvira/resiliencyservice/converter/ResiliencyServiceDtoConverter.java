/*
 * Maps resiliency-server request payloads and cached VRP domains onto the ResiliencyServerDto
 * returned to callers. The two instance methods fill a DTO from a Contents payload through the
 * shared populateContents step. The static methods convert a cached VrpDomain, build a probe
 * request, and flatten a domain's resiliency manager nodes into host names. Several methods write
 * into a DTO the caller passes in and return that same object instead of creating a new one.
 */
package com.cyvira.resiliencyservice.converter;

import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.resiliencyservice.dto.ResiliencyServerProbeRequest;
import com.cyvira.resiliencyservice.dto.controller.Contents;
import com.cyvira.resiliencyservice.dto.controller.DatacenterDefinition;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerRequestDto;
import com.cyvira.resiliencyservice.dto.datacenter.InfrastructureManagementServerDefinition;
import com.cyvira.resiliencyservice.dto.responses.ResiliencyDomainDetails;
import com.cyvira.resiliencyservice.dto.responses.ResiliencyManagerDetails;
import com.cyvira.resiliencyservice.util.ResiliencyServiceConstants;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ResiliencyServiceDtoConverter {
    public ResiliencyServerDto credentialToResiliencyServerDtoConverter(String name, Contents contents) {
        ResiliencyServerDto resiliencyServerDto = new ResiliencyServerDto();
        resiliencyServerDto.setServer(name);
        populateContents(resiliencyServerDto, contents);
        return resiliencyServerDto;
    }

    /**
     * Overwrites domain name, server, id and state on the given DTO and returns it, leaving other
     * fields such as the datacenter untouched.
     */
    public static ResiliencyServerDto convertToResiliencyServerDto(VrpDomain vrpDomain, ResiliencyServerDto resiliencyServerDto) {
        resiliencyServerDto.setDomainName(vrpDomain.getName());
        resiliencyServerDto.setServer(vrpDomain.getServer());
        resiliencyServerDto.setId(vrpDomain.getId());
        resiliencyServerDto.setState(convertState(vrpDomain.getState()));
        return resiliencyServerDto;
    }

    /**
     * Maps the integer state stored on VrpDomain to a ConnectionStateEnum name: -1 is
     * disconnected, 0 connected, 1 discovering, and any other value unknown; for example 2 yields
     * UNKNOWN's string.
     */
    private static String convertState(int state) {
        String connectionState;
        switch (state) {
            case -1:
                connectionState = ResiliencyServiceConstants.ConnectionStateEnum.DISCONNECTED.toString();
                break;
            case 0:
                connectionState = ResiliencyServiceConstants.ConnectionStateEnum.CONNECTED.toString();
                break;
            case 1:
                connectionState = ResiliencyServiceConstants.ConnectionStateEnum.DISCOVERING.toString();
                break;
            default:
                connectionState = ResiliencyServiceConstants.ConnectionStateEnum.UNKNOWN.toString();
        }
        return connectionState;
    }

    /**
     * The management server and datacenter are written as fresh objects carrying only their ids,
     * replacing any earlier values on the DTO.
     */
    private void populateContents(ResiliencyServerDto resiliencyServerDto, Contents contents) {
        resiliencyServerDto.setId(contents.getVrpId());
        resiliencyServerDto.setState(contents.getState());
        InfrastructureManagementServerDefinition infrastructureManagementServer = new InfrastructureManagementServerDefinition();
        infrastructureManagementServer.setId(contents.getInfrastructureManagementServerId());
        DatacenterDefinition datacenterDefinition = new DatacenterDefinition();
        datacenterDefinition.setId(contents.getResiliencyServerDatacenterId());
        resiliencyServerDto.setInfrastructureManagementServer(infrastructureManagementServer);
        resiliencyServerDto.setDatacenter(datacenterDefinition);
        resiliencyServerDto.setDomainName(contents.getDomainName());
    }

    /**
     * Server comes from the request's top level and everything else from its Contents, which must
     * be non-null because populateContents reads it directly.
     */
    public ResiliencyServerDto resiliencyServerRequestToDtoConverter(ResiliencyServerRequestDto resiliencyServerRequestDto, ResiliencyServerDto resiliencyServerDto) {
        Contents contents = resiliencyServerRequestDto.getContents();
        resiliencyServerDto.setServer(resiliencyServerRequestDto.getServer());
        populateContents(resiliencyServerDto, contents);
        return resiliencyServerDto;
    }

    /**
     * Copies only the server and the two access keys into the probe request; the other Contents
     * fields are not used here.
     */
    @NotNull
    public static ResiliencyServerProbeRequest getResiliencyServerProbeRequest(ResiliencyServerRequestDto resiliencyServerRequestDto) {
        ResiliencyServerProbeRequest resiliencyServerProbeRequest = new ResiliencyServerProbeRequest();
        resiliencyServerProbeRequest.setCyviraAPIKey(resiliencyServerRequestDto.getContents().getCyviraAPIKey());
        resiliencyServerProbeRequest.setServer(resiliencyServerRequestDto.getServer());
        resiliencyServerProbeRequest.setResiliencyServerAPIAccessKey(resiliencyServerRequestDto.getContents().getResiliencyServerAPIAccessKey());
        return resiliencyServerProbeRequest;
    }

    /**
     * Collects the first host name of every node of every resiliency manager, in datacenter, then
     * manager, then node order; each node needs at least one host name or get(0) throws.
     */
    public static List<String> convertDomainToRMHostNameList(ResiliencyDomainDetails resiliencyDomainDetails){
        List<String> resiliencyManagerHostNames = new ArrayList<>();
        resiliencyDomainDetails.getDatacenters().forEach(datacenterDetails -> {
            List<ResiliencyManagerDetails> resiliencyManagerDetails = datacenterDetails.getResiliencyManagers();
            resiliencyManagerDetails.forEach(resiliencyManagerDetails1 -> resiliencyManagerDetails1.getNodes().forEach(resiliencyManagerNodeDetails -> resiliencyManagerHostNames.add(resiliencyManagerNodeDetails.getHostNames().get(0))));
        });
        return resiliencyManagerHostNames;
    }
}
