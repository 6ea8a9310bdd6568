package com.cyvira.config.servers.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * A VMware access (backup) host; its name is the resource id.
 */
@Type(VmServerResourceType.VMWARE_ACCESS_HOST_TYPE)
public class VmwareAccessHostDto extends CyviRaResource {

    /**
     * The host name is the JSON:API id, so a repeated name gives a repeated id.
     */
    @Id
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
