package com.cyvira.config.vmware.model.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.vmware.model.ResourcePool;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * <p>
 * This Java Bean defines VmwareResourcePoolDto which will be used for deserialization of JsonData
 * of Java Bean.
 * </p>
 *
 */
@Type(value = VmwareResourceType.RESOURCEPOOL_RESOURCE, path = "/vmware/vcenters/{id:.+}/esxiservers/{esxiserver}/resource-pools")
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class VmwareResourcePoolDto extends CyviRaResource {

    /**
     * The server name doubles as the JSON:API resource id, so it must be set for the resource to
     * be serialized with an identity.
     */
    @Id(StringIdHandler.class)
    private String serverName;

    /**
     * Holds the pools found on the server; with NON_EMPTY inclusion, a null or empty list is left
     * out of the JSON entirely.
     */
    private List<ResourcePool> resourcePools;

    /**
     * Gets the server name.
     *
     * @return the server name
     */

    public String getServerName() {
        return serverName;
    }

    /**
     * Sets the name.
     *
     * @param name name
     */
    public void setServerName(final String name) {
        this.serverName = name;
    }

    /**
     * Gets the resource pools.
     *
     * @return the resource pools
     */
    public List<ResourcePool> getResourcePools() {
        // Returns the stored list itself, so changes made by the caller show up in this object.
        return resourcePools;
    }

    /**
     * Sets the resource pools.
     *
     * @param types
     *            resource pools
     */
    public void setResourcePools(final List<ResourcePool> types) {
        this.resourcePools = types;
    }

}
