/*
 * JSON:API answer of type k8sDiscovery to a start-discovery call on the workloads path, carrying a
 * string id, the server name and the discovery host as plain strings.
 */
package com.cyvira.discovery.k8s.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * NON_EMPTY leaves out null and empty-string fields, so an answer with no discovery host omits
 * that key instead of sending an empty value.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Type(value = "k8sDiscovery", path = "/admin/discovery/workloads/{workloadtype}/start")
public class K8sDiscoveryResponseDto extends CyviRaResource {
    
	/**
	 * StringIdHandler keeps the id as the string found in the document, with no conversion.
	 */
	@Id(StringIdHandler.class)
    private String id;
    
	@JsonProperty("serverName")
	private String serverName;
	
    @JsonProperty("discoveryHost")
    private String discoveryHost;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getDiscoveryHost() {
        return discoveryHost;
    }

    public void setDiscoveryHost(String discoveryHost) {
        this.discoveryHost = discoveryHost;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
