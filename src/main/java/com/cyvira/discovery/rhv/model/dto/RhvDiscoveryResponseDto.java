/*
 * Holds the result of starting RHV discovery as a JSON:API resource of type rhvDiscovery: a string
 * id, the RHV server name and the discovery host. Because of NON_EMPTY, null or empty fields are
 * left out when the object is serialized.
 */
package com.cyvira.discovery.rhv.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * RhvDiscoveryResponseDto is a data transfer object.
 * {@code }
 * Object{
 * "id" : "idValue",
 * "serverName" : "rhv-manager.example",
 * "discoveryHost": "access-host.example"
 * }
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Type(value = "rhvDiscovery",
		path = "/admin/discovery/workloads/{workloadtype}/start")
public class RhvDiscoveryResponseDto extends CyviRaResource {

	/**
	 * The JSON:API resource id, which StringIdHandler reads and writes as a plain string with no
	 * conversion.
	 */
	@Id(StringIdHandler.class)
	private String id;

	@JsonProperty(value = "serverName")
	private String serverName;

	/**
	 * The discovery host goes out under the JSON key discoveryHost, next to serverName.
	 */
	@JsonProperty(value = "discoveryHost")
	private String discoveryHost;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(final String serverName) {
		this.serverName = serverName;
	}

	public String getDiscoveryHost() {
		return discoveryHost;
	}

	public void setDiscoveryHost(final String discoveryHost) {
		this.discoveryHost = discoveryHost;
	}

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}
}
