/*
 * JSON:API resource carrying a VMware discovery request: the server to discover, an optional host
 * to run discovery from, and a workload subtype. Bean validation rejects a blank server name and a
 * discovery host that contains whitespace, and reports the message keys given on failure.
 */
package com.cyvira.discovery.vmware.model.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.NotBlank;

@Type(value = "discoveryRequest", path = "/discovery/vmware")
public class VMwareDiscoveryRequestDto extends CyviRaResource {
    @Id
    @JsonProperty("id")
    private String id;

    /**
     * NotBlank rejects null, empty and whitespace-only names.
     */
    @JsonProperty(value = "serverName")
    @NotBlank(message="common.error.IsBlank")
    private String serverName;

    /**
     * \S+ must match the whole value, so "host 1" and "" fail, while null passes because Pattern
     * treats null as valid.
     */
    @JsonProperty("discoveryHost")
    @Pattern(regexp = "\\S+", message = "common.error.IsWhitespace")
    private String discoveryHost;

    @JsonProperty(value = "workloadSubType")
    private String workloadSubType;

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

    public String getWorkloadSubType() {
        return workloadSubType;
    }

    public void setWorkloadSubType(String workloadSubType) {
        this.workloadSubType = workloadSubType;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The id and workloadSubType are left out, so the output looks like Servername:
        // vc1;Discoveryhost: null.
        stringBuilder.append("Servername: ").append(serverName);
        stringBuilder.append(";");
        stringBuilder.append("Discoveryhost: ").append(discoveryHost);
        return stringBuilder.toString();
    }
}
