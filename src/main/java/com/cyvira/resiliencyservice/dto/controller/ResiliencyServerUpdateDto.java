/*
 * Carries updated credentials for a resiliency server as a JSON:API resource of type
 * "vrpServerCredentials". It holds only the API keys, infrastructure management server id and CA
 * certificates that Contents also has, without vrpId, datacenter id, domain name or state. Unlike
 * Contents and WorkloadsResponseDto, it has no NON_NULL rule, so null fields are serialized under
 * the mapper's default inclusion.
 */
package com.cyvira.resiliencyservice.dto.controller;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.resiliencyservice.dto.ResiliencyManagerCaCertDto;

import java.util.ArrayList;
import java.util.List;

@Type("vrpServerCredentials")
public class ResiliencyServerUpdateDto extends CyviRaResource{
	@Id
	private String id;
	
	private String cyviraAPIKey;
	private String resiliencyServerAPIAccessKey;
	private String infrastructureManagementServerId;
	/**
	 * This getter sits between field declarations, but its setter is further down, after the
	 * caCerts accessors.
	 */
	public String getInfrastructureManagementServerId() {
		return infrastructureManagementServerId;
	}
	
	/**
	 * Starts as an empty list, so reading certificates without setting them yields no entries
	 * rather than null.
	 */
	private List<ResiliencyManagerCaCertDto> caCerts = new ArrayList<>(); 
	
	public List<ResiliencyManagerCaCertDto> getCaCerts() {
		return caCerts;
	}
	
	public void setCaCerts(List<ResiliencyManagerCaCertDto> caCerts) {
		this.caCerts = caCerts;
	}

	public void setInfrastructureManagementServerId(String infrastructureManagementServerId) {
		this.infrastructureManagementServerId = infrastructureManagementServerId;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCyviraAPIKey() {
		return cyviraAPIKey;
	}

	public void setCyviraAPIKey(String cyviraAPIKey) {
		this.cyviraAPIKey = cyviraAPIKey;
	}

	public String getResiliencyServerAPIAccessKey() {
		return resiliencyServerAPIAccessKey;
	}

	public void setResiliencyServerAPIAccessKey(String resiliencyServerAPIAccessKey) {
		this.resiliencyServerAPIAccessKey = resiliencyServerAPIAccessKey;
	}
}
