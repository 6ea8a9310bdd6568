/*
 * Carries a request to look up a host's key fingerprints: the target host, the connect host, an
 * optional port and an optional key type. It serializes as a JSON:API resource of the request
 * type, and empty or null values are left out of the JSON.
 */
package com.cyvira.config.agentlesshosts.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

@Type(AgentlessHostResourceType.AGENTLESS_HOST_REQUEST)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class AgentlessHostRequestDto extends CyviRaResource {

	@Id
	private String id;

	@NotBlank(message = "targetHost is mandatory")
	private String targetHost;

	@NotBlank(message = "connectHost is mandatory")
	private String connectHost;

	/**
	 * Bean Validation limits port to 1 to 65535 only when it is set; null passes, and the service
	 * then uses its default port.
	 */
	@Min(1)
	@Max(65535)
	private Integer port;

	private KeyType keyType;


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

	public String getConnectHost() {
		return connectHost;
	}

	public void setConnectHost(String connectHost) {
		this.connectHost = connectHost;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public KeyType getKeyType() {
		return keyType;
	}

	public void setKeyType(KeyType keyType) {
		this.keyType = keyType;
	}


}
