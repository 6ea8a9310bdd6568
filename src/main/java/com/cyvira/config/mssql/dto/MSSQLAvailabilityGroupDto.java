/*
 * Carries one availability group in JSON:API form as the resource type mssqlAvailabilityGroup. Its
 * name, cluster and group id are attributes, and a policies relationship holds policy name entries
 * together with the links for that relationship. Fields are filled through the setters, and the
 * serializer reads them back through the getters.
 */
package com.cyvira.config.mssql.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.oracle.dto.PolicyNameDto;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Null fields are left out of the JSON, and unknown input properties are ignored rather than
 * failing the read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("mssqlAvailabilityGroup")
public class MSSQLAvailabilityGroupDto extends CyviRaResource {

	@Id
	private long id;

	/**
	 * When the object is validated, NotEmpty rejects a null or empty name and reports the
	 * common.error.IsBlank key.
	 */
	@EnableNBFilter
	@NotEmpty(message = "common.error.IsBlank")
	private String availabilityGroupName;

	@EnableNBFilter
	private String clusterName;

	@EnableNBFilter
	private String availabilityGroupId;

    @Relationship("policies")
    private List<PolicyNameDto> policyDtos;

    @RelationshipLinks("policies")
    private Links policyLink;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAvailabilityGroupName() {
		return availabilityGroupName;
	}

	/**
	 * This setter, and the setters for cluster and group id, use the names agName, cluster and
	 * agId. Callers must use these names, because no setter matches the field names.
	 */
	public void setAgName(String agName) {
		this.availabilityGroupName = agName;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setCluster(String cluster) {
		this.clusterName = cluster;
	}

	public String getAvailabilityGroupId() {
		return availabilityGroupId;
	}

	public void setAgId(String agId) {
		this.availabilityGroupId = agId;
	}

	public List<PolicyNameDto> getPolicyDtos() {
		return policyDtos;
	}

	public void setPolicyDtos(List<PolicyNameDto> policyDtos) {
		this.policyDtos = policyDtos;
	}

	public Links getPolicyLink() {
		return policyLink;
	}

	public void setPolicyLink(Links policyLink) {
		this.policyLink = policyLink;
	}
}
