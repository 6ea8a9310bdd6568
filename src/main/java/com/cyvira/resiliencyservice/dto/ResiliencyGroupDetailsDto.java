/*
 * Represents a resiliency group as a JSON:API resource of type resiliencyGroupDetails. Service
 * objective, meetingRPO, readiness and data availability are plain strings, and rpo is a number.
 * It also holds the target datacenter details, a domainId and the assets as WorkloadsResponseDto
 * entries. Unknown keys are ignored on reading. Null fields are omitted on writing, so any value
 * left unset does not appear in the output.
 */
package com.cyvira.resiliencyservice.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.resiliencyservice.dto.datacenter.DatacenterDetails;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
/* To exclude Null properties*/
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type(value = ResiliencyResourceTypes.RESILIENCY_GROUP_DETAILS)
public class ResiliencyGroupDetailsDto extends CyviRaResource {

    @Id
    private String id;
    private String name;
    private String serviceObjective;
    private String meetingRPO;
    /**
     * Boxed Long, so an rpo that was never set stays null and is omitted rather than written as
     * zero.
     */
    private Long rpo;
    private String recoveryReadiness;
    private String dataAvailability;
    /**
     * A single target datacenter, using the same DatacenterDetails type that
     * ResiliencyServerProbeResponse holds as a list.
     */
    private DatacenterDetails targetDatacenterDetails;
    private List<WorkloadsResponseDto> assets;
    private String domainId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceObjective() {
        return serviceObjective;
    }

    public void setServiceObjective(String serviceObjective) {
        this.serviceObjective = serviceObjective;
    }

    public String getMeetingRPO() {
        return meetingRPO;
    }

    public void setMeetingRPO(String meetingRPO) {
        this.meetingRPO = meetingRPO;
    }

    public String getRecoveryReadiness() {
        return recoveryReadiness;
    }

    public void setRecoveryReadiness(String recoveryReadiness) {
        this.recoveryReadiness = recoveryReadiness;
    }

    public String getDataAvailability() {
        return dataAvailability;
    }

    public void setDataAvailability(String dataAvailability) {
        this.dataAvailability = dataAvailability;
    }

    public DatacenterDetails getTargetDatacenterDetails() {
        return targetDatacenterDetails;
    }

    public void setTargetDatacenterDetails(DatacenterDetails targetDatacenterDetails) {
        this.targetDatacenterDetails = targetDatacenterDetails;
    }

    public List<WorkloadsResponseDto> getAssets() {
        return assets;
    }

    public void setAssets(List<WorkloadsResponseDto> assets) {
        this.assets = assets;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public Long getRpo() {
        return rpo;
    }

    public void setRpo(Long rpo) {
        this.rpo = rpo;
    }
}
