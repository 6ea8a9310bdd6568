/*
 * Represents one cached host entry in the service's list, exposed as a JSON:API resource at an
 * id-based path. Target host and category are marked for the OData-style filter the service
 * applies. The connection details sit in a nested object that is built only for agentless hosts.
 */
package com.cyvira.config.agentlesshosts.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(value = AgentlessHostResourceType.CACHED_AGENTLESS_HOST_RESPONSE, path = "/cyvira/config/agentless-hosts/{id}")
public class CachedAgentlessHostResponseDto extends CyviRaResource {

    @Id
	private String id;

    @EnableNBFilter
    private String targetHost;
    
    @EnableNBFilter
    private Category category;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("hostDetails")
    private HostDetailsDto hostDetails;

    public CachedAgentlessHostResponseDto(String id, String targetHost, Category category, String connectHost, int port,
			String fingerprint, KeyType keyType, HashType hashType) {
		super();
		this.id = id;
		this.targetHost = targetHost;
		this.category = category;
		// Only the AGENTLESSHOST category gets connection details; for any other category
		// hostDetails stays null, and NON_NULL inclusion then leaves it out of the JSON.
		if(category != Category.AGENTLESSHOST) {
			this.hostDetails = null;
		} else {
			this.hostDetails = new HostDetailsDto(connectHost, port, fingerprint, keyType, hashType);
		}
	}

	/**
	 * A no-argument constructor, so the object can be created empty and filled through its
	 * setters.
	 */
	public CachedAgentlessHostResponseDto() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTargetHost() {
		return targetHost;
	}

	public void setTargetHost(String targetHost) {
		this.targetHost = targetHost;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public HostDetailsDto getHostDetails() {
		return hostDetails;
	}

	public void setHostDetails(HostDetailsDto hostDetails) {
		this.hostDetails = hostDetails;
	}

}
