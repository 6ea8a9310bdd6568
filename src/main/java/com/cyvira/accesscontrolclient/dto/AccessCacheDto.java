package com.cyvira.accesscontrolclient.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * JSON:API resource naming the on-disk access cache that serves a namespace; the id is the
 * cache's name.
 */
@Type(AccessControlClientResourceType.ACCESS_CACHE)
public class AccessCacheDto extends CyviRaResource {

    @Id
    private String id;


    /**
     * The id is set only here; there is no setter.
     */
    public AccessCacheDto(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
