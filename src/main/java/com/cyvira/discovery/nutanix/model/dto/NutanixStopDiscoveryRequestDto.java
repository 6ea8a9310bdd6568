/*
 * Request body of type stopDiscoveryRequest, posted to the stop path; validation checks only the
 * server name.
 */
package com.cyvira.discovery.nutanix.model.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Request to stop the discovery of an AHV cluster, named by its server name.
 */
@Type(value = "stopDiscoveryRequest", path = "/admin/discovery/workloads/{workloadtype}/stop")
public class NutanixStopDiscoveryRequestDto extends CyviRaResource {
    @Id
    @JsonProperty("id")
    private String id;

    @JsonProperty(value = "serverName")
    @NotBlank(message="common.error.IsBlank")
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
