/*
 * Lists the datastores of one ESXi server as a JSON:API resource keyed by the server name. Each
 * Datastore can hold child datastores, so the list may be the top of a tree. The path template
 * carries {id:.+} and {esxiserver} placeholders.
 */
package com.cyvira.config.vmware.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.vmware.model.Datastore;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Type(value = "datastores", path = "/vmware/vcenters/{id:.+}/esxiservers/{esxiserver}/datastores")
public class VmwareDatastoreDto extends CyviRaResource {
    /**
     * The server name is the resource id, read and written as a plain string through
     * StringIdHandler.
     */
    @Id(StringIdHandler.class)
    private String serverName;
    /**
     * Null by default; NON_EMPTY leaves it out of the JSON while it is null or empty.
     */
    private List<Datastore> datastores;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public List<Datastore> getDatastores() {
        return datastores;
    }

    public void setDatastores(List<Datastore> datastores) {
        this.datastores = datastores;
    }

}
