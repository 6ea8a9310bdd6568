/*
 * Maps a plain JSON response, not a JSON:API resource, describing a server: its name, state,
 * datacenter and infrastructure management server definition. Unknown response properties are
 * ignored and null fields are omitted on output. DatacenterDetails and State are not imported, so
 * they resolve to classes in this same responses package, not the dto.datacenter one.
 */
package com.cyvira.resiliencyservice.dto.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.resiliencyservice.dto.datacenter.InfrastructureManagementServerDefinition;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CyviRaMastersAPIResponse {
	private String serverName;
	private State state;
	/**
	 * This DatacenterDetails is the same-package responses type, which is a different class from
	 * the dto.datacenter.DatacenterDetails that WorkloadsResponseDto uses.
	 */
	private DatacenterDetails datacenter;
	private InfrastructureManagementServerDefinition imsDetails;

	public String getServerName() {
		return serverName;
	}
	
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	public State getState() {
		return state;
	}
	
	public void setState(State state) {
		this.state = state;
	}
	
	public DatacenterDetails getDatacenter() {
		return datacenter;
	}
	
	public void setDatacenter(DatacenterDetails datacenter) {
		this.datacenter = datacenter;
	}
	
	public InfrastructureManagementServerDefinition getImsDetails() {
		return imsDetails;
	}
	
	public void setImsDetails(InfrastructureManagementServerDefinition imsDetails) {
		this.imsDetails = imsDetails;
	}
}
