/*
 * JSON:API request resource that carries the host names whose resiliency status is wanted. It has
 * no setter, so the set comes in through deserialization and is read through getHostsSet.
 */
package com.cyvira.webui.clients.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

import java.util.Set;

/**
 * The hosts whose resilient network status is asked for.
 */
@Type(WebUIAttributesResourceType.HOST_RESILIENCY_STATUS_REQUEST_TYPE)
public class HostResiliencyStatusRequestDto extends CyviRaResource {

    @Id
    private String id;

    /**
     * A Set, so a host named twice in a request is held once.
     */
    private Set<String> hostsSet;

    public Set<String> getHostsSet() {
        return hostsSet;
    }
}
