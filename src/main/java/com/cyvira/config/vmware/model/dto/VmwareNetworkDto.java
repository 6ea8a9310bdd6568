package com.cyvira.config.vmware.model.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

/**
 * The networks seen by an ESXi server or cluster; the server name is the id. A null or empty list
 * is left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@Type(value = VmwareResourceType.NETWORK_RESOURCE, path = "/vmware/vcenters/{id:.+}/esxiservers/{esxiserver}/networks")
public class VmwareNetworkDto extends CyviRaResource {

    /**
     * The server name is the JSON:API id. The {id:.+} in the path lets a vCenter name keep its
     * dots.
     */
    @Id(StringIdHandler.class)
    private String serverName;

    private List<String> networks;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public List<String> getNetworks() {
        return networks;
    }

    public void setNetworks(List<String> networks) {
        this.networks = networks;
    }
}
