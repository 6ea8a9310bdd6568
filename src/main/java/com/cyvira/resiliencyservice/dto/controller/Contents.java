/*
 * Holds the connection settings exchanged for a resiliency server: API keys, identifiers, domain
 * name, CA certificates and a connection state. It is nested as the contents of
 * ResiliencyServerRequestDto and is serialized with null fields left out.
 */
package com.cyvira.resiliencyservice.dto.controller;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.resiliencyservice.dto.ResiliencyManagerCaCertDto;
import com.cyvira.resiliencyservice.util.ResiliencyServiceConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * With NON_NULL, unset string fields are absent from output; state and caCerts start non-null, so
 * they appear unless a caller sets caCerts to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Contents {

	private String cyviraAPIKey;
	private String resiliencyServerAPIAccessKey;
	private String vrpId;
	private String resiliencyServerDatacenterId;
	private String infrastructureManagementServerId;
	private String domainName;
	/**
	 * Starts as the CONNECTED constant's toString() text. No setter is declared, so Java callers
	 * can read this value but cannot change it.
	 */
	private String state = ResiliencyServiceConstants.ConnectionStateEnum.CONNECTED.toString();
	/**
	 * This field is package-private, unlike the others. The empty-list default means getCaCerts
	 * returns a usable list until setCaCerts(null) is called.
	 */
	List<ResiliencyManagerCaCertDto> caCerts = new ArrayList<>(); 
	
	
	public List<ResiliencyManagerCaCertDto> getCaCerts() {
		return caCerts;
	}

	public void setCaCerts(List<ResiliencyManagerCaCertDto> caCerts) {
		this.caCerts = caCerts;
	}

	public String getState() {
		return state;
	}
	
	public String getDomainName() {
		return domainName;
	}
	
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
	
	public String getInfrastructureManagementServerId() {
		return infrastructureManagementServerId;
	}
	
	public void setInfrastructureManagementServerId(String infrastructureManagementServerId) {
		this.infrastructureManagementServerId = infrastructureManagementServerId;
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
	public String getVrpId() {
		return vrpId;
	}
	/**
	 * The parameter is named id but it sets vrpId.
	 */
	public void setVrpId(String id) {
		this.vrpId = id;
	}
	
	public String getResiliencyServerDatacenterId() {
		return resiliencyServerDatacenterId;
	}
	
	public void setResiliencyServerDatacenterId(String resiliencyServerDatacenterId) {
		this.resiliencyServerDatacenterId = resiliencyServerDatacenterId;
	}
	
}
