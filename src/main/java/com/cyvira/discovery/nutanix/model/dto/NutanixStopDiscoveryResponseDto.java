/*
 * Answer of type ahvStopDiscovery, sharing the stop path with the request type
 * stopDiscoveryRequest; NON_EMPTY drops null or empty fields from the output.
 */
package com.cyvira.discovery.nutanix.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Answer to a stop discovery request; the id is the server name.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Type(value = "ahvStopDiscovery", path = "/admin/discovery/workloads/{workloadtype}/stop")
public class NutanixStopDiscoveryResponseDto extends CyviRaResource {

    /**
     * StringIdHandler reads and writes the id unchanged; nothing here ties it to serverName, so
     * whoever builds the answer sets both.
     */
    @Id(StringIdHandler.class)
    private String id;

    @JsonProperty("serverName")
    private String serverName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
