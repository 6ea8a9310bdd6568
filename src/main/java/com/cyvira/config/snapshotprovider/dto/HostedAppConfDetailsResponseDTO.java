/*
 * Returns an application's configuration as a list of key/value pairs in a
 * hostedAppConfigurationDetails resource, and a null list is left out of the output.
 */
package com.cyvira.config.snapshotprovider.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@JsonInclude(Include.NON_NULL)
@Type(AppConfigurationResourceType.HOSTED_APP_CONF_DETAILS_TYPE)
public class HostedAppConfDetailsResponseDTO extends CyviRaResource {
	@Id
	@JsonIgnore
	private String id ;

	/**
	 * Jackson takes the attribute name from the accessor, so it is written in all lowercase as
	 * appconfigurationdetails.
	 */
	private List<KeyValueDTO> appconfigurationdetails;
	
	/**
	 * @return the appconfigurationdetails
	 */
	public List<KeyValueDTO> getAppconfigurationdetails() {
		return appconfigurationdetails;
	}


	/**
	 * @param appconfigurationdetails the appconfigurationdetails to set
	 */
	public void setAppconfigurationdetails(List<KeyValueDTO> appconfigurationdetails) {
		this.appconfigurationdetails = appconfigurationdetails;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

}
