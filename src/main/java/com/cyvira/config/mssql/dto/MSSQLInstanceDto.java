/*
 * Describes one MSSQL instance as a JSON:API resource of type mssqlInstance, keyed by a long id.
 * Its attributes are name, host, cluster type, registration time, state and provider-generated id.
 * It also carries two relationships, each with its own links: the instance group and a list of
 * policy name entries. Four constructors fill different subsets of the fields, and only the full
 * one and the no-argument one convert a registration time string through DateUtils.
 */
package com.cyvira.config.mssql.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.oracle.dto.PolicyNameDto;
import com.cyvira.config.util.DateUtils;
import com.cyvira.nbenums.domain.enums.InstanceState;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Date;
import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Null fields are omitted and unknown input properties are ignored. The listed attributes are
 * written in this order, and the relationship fields are not part of that list.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "instanceName",
    "hostName",
    "clusterType",
    "registeredTimeUTC",
    "state",
    "providerGeneratedId"
})
@Type("mssqlInstance")
public class MSSQLInstanceDto extends CyviRaResource {

    @Id
    private long instanceID;

    // Name and host must both be non-empty when the object is validated, and a blank value is
    // reported with the common.error.IsBlank key.
    @EnableNBFilter
    @NotEmpty(message = "common.error.IsBlank")
    private String instanceName;

    @EnableNBFilter
    @NotEmpty(message = "common.error.IsBlank")
    private String hostName;

    @EnableNBFilter
    private Date registeredTimeUTC;

    @EnableNBFilter
    private String clusterType;

    @EnableNBFilter
    private InstanceState state;

    @EnableNBFilter
    private String providerGeneratedId;

    // The instance group is held as a relationship data object, kept separate from the links that
    // point to it.
    @Relationship(value = "mssqlInstanceGroup")
    private MSSQLInstanceGroupRelationshipDataDto mssqlInstanceGroup;

    @RelationshipLinks(value = "mssqlInstanceGroup")
    private Links instanceGroupRelationshipLinks;

    @Relationship("policies")
    private List<PolicyNameDto> policies;

    @RelationshipLinks("policies")
    private Links policyLink;

    // The registration time arrives as a string and is stored as the Date that
    // DateUtils.stringToDate returns. All other values are stored as given, and the relationship
    // fields stay null.
    public MSSQLInstanceDto(long instanceID, String instanceName, String hostName, String clusterType, String registeredTimeUTC, InstanceState state, String providerGeneratedId) {
        this.setInstanceID(instanceID);
        this.setInstanceName(instanceName);
        this.setHostName(hostName);
        this.setClusterType(clusterType);
        this.setRegisteredTimeUTC(DateUtils.stringToDate(registeredTimeUTC));
        this.setState(state);
        this.setProviderGeneratedId(providerGeneratedId);
    }

    // Fills every attribute with a default: id 0, empty strings, state UNREGISTERED, and a time
    // from DateUtils.stringToDate of an empty string. The relationship fields stay null, so they
    // are omitted from the JSON.
    public MSSQLInstanceDto() {
        this.setInstanceID(0L);
        this.setInstanceName("");
        this.setHostName("");
        this.setClusterType("");
        this.setRegisteredTimeUTC(DateUtils.stringToDate(""));
        this.setState(InstanceState.UNREGISTERED);
        this.setProviderGeneratedId("");
    }

    // Sets only the name and host. The id stays 0, and registration time, cluster type, state,
    // provider id and both relationships stay null, so they are left out of the output.
    public MSSQLInstanceDto(String instanceName, String hostName) {
        this.setInstanceName(instanceName);
        this.setHostName(hostName);
    }

    // Works like the name-and-host constructor but also sets the id, and the remaining attributes
    // stay null.
    public MSSQLInstanceDto(long instanceID, String instanceName, String hostName) {
        this.setInstanceID(instanceID);
        this.setInstanceName(instanceName);
        this.setHostName(hostName);
    }

    public long getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(long instanceID) {
        this.instanceID = instanceID;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getClusterType() {
        return clusterType;
    }

    public void setClusterType(String clusterType) {
        this.clusterType = clusterType;
    }

    public Date getRegisteredTimeUTC() {
        return registeredTimeUTC;
    }

    public void setRegisteredTimeUTC(Date registeredTimeUTC) {
        this.registeredTimeUTC = registeredTimeUTC;
    }

    public MSSQLInstanceGroupRelationshipDataDto getMssqlInstanceGroup() {
        return mssqlInstanceGroup;
    }

    public void setMssqlInstanceGroup(MSSQLInstanceGroupRelationshipDataDto mssqlInstanceGroup) {
        this.mssqlInstanceGroup = mssqlInstanceGroup;
    }

    public Links getInstanceGroupRelationshipLinks() {
        return instanceGroupRelationshipLinks;
    }

    public void setInstanceGroupRelationshipLinks(Links instanceGroupRelationshipLinks) {
        this.instanceGroupRelationshipLinks = instanceGroupRelationshipLinks;
    }

    public InstanceState getState() {
        return state;
    }

    public void setState(InstanceState state) {
        this.state = state;
    }

    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

	// These accessors read and write the policies field under the name policyDtos, matching the
	// accessor names in the availability group DTO.
	public List<PolicyNameDto> getPolicyDtos() {
		return policies;
	}

	public void setPolicyDtos(List<PolicyNameDto> policiesDtos) {
		this.policies = policiesDtos;
	}

	public Links getPolicyLink() {
		return policyLink;
	}

	public void setPolicyLink(Links policyLink) {
		this.policyLink = policyLink;
	}

}
