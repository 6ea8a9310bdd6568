/*
 * JSON:API resource returned for VMware discovery, holding a string id, the server name and the
 * discovery host, each with plain accessors.
 */
package com.cyvira.discovery.vmware.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * NON_EMPTY leaves out null and empty strings, so a response with no discovery host has no
 * discoveryHost key.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Type(value = "vmwareDiscovery", path = "/vmware")
public class VMwareDiscoveryResponseDto extends CyviRaResource {

    /**
     * StringIdHandler keeps the resource id as a plain string when it is converted.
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
