/*
 * Presents one NAS array head as a JSON:API resource with an id and a name.
 */
package com.cyvira.config.servers.cpserver.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * A head of a NAS array found through a snapshot manager server.
 */
@Type(CpServerResourceType.NAS_ARRAY_HEAD_TYPE)
public class NasArrayHeadDTO extends CyviRaResource {

    /**
     * JSON:API resource id of the head.
     */
    @Id
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
