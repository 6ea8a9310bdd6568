/*
 * A JSON:API resource carrying an MSSQL instance group's id, name and credential id, plus the
 * group's policies as a relationship. Jackson and the jsonapi library serialize it under the type
 * string held in MSSQLInstanceGroupResourceType. Null fields are left out of the output, incoming
 * properties it does not know are ignored, and the name and credential id are written first. The
 * name must be non-empty when Bean Validation runs, and it is marked for filtering.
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
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * To hold MSSQLInstanceGroup details
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"instanceGroupName","instanceGroupCredentialID"})
@Type(MSSQLInstanceGroupResourceType.MSSQL_INSTANCE_GROUP_DTO_TYPE)
public class MSSQLInstanceGroupDto extends CyviRaResource {	
	
	// The @Id value becomes the JSON:API resource id rather than an attribute; the no-arg
	// constructor starts it at 0, not null.
	@Id
	private Integer instanceGroupID;
	
	@EnableNBFilter
	@NotEmpty(message="common.error.IsBlank")
	private String instanceGroupName;
	
	// The policy list and the link object below share the relationship name "policies", so both
	// describe the same relationship in the document.
	@Relationship("policies")
	private List<PolicyNameDto> policyDtos; 
	
	@RelationshipLinks("policies")
	private Links policyLink;  
	
	// Carries no relationship annotation, so it is serialized as a plain attribute, second in the
	// declared property order.
	private Integer instanceGroupCredentialID;
	
	
	/*
	 * Constructors
	 */ 
	public MSSQLInstanceGroupDto(Integer groupID, String groupName, Integer credID) {
		super();
		setInstanceGroupID(groupID); 
		setInstanceGroupName(groupName);
		setInstanceGroupCredentialID(credID);
		
	}
	// The defaults are id 0, name "" and credential 0, so these three are non-null and always
	// serialized. An empty name would fail @NotEmpty if validated. The policy list and link stay
	// null and are omitted.
	public MSSQLInstanceGroupDto() {
		super();
		setInstanceGroupID(0); 
		setInstanceGroupName("");
		setInstanceGroupCredentialID(0);
	}


	/*
	 * Accessors 
	 */
	public Integer getInstanceGroupID() {
		return instanceGroupID;
	}
	public void setInstanceGroupID(Integer groupID) {
		this.instanceGroupID = groupID;
	}
	public String getInstanceGroupName() {
		return instanceGroupName;
	}
	public void setInstanceGroupName(String groupName) {
		this.instanceGroupName = groupName;
	}
	public Integer getInstanceGroupCredentialID() {
		return instanceGroupCredentialID;
	}
	public void setInstanceGroupCredentialID(Integer credentialID) {
		this.instanceGroupCredentialID = credentialID;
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
