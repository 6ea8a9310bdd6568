/*
 * JSON:API response resource that holds one ResiliencyStatusResponse per host. With no setter,
 * entries are added to the list that getResiliencyStatusResponseCollection returns.
 */
package com.cyvira.webui.clients.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * The resilient network status of each host asked for, one entry a host.
 */
@Type(WebUIAttributesResourceType.HOST_RESILIENCY_STATUS_RESPONSE_TYPE)
public class HostResiliencyStatusResponseDto extends CyviRaResource {

    @Id
    private String id;

    /**
     * Starts as an empty list rather than null, so a freshly built response can be added to at
     * once, and a response for no hosts holds an empty list.
     */
    private List<ResiliencyStatusResponse> resiliencyStatusResponseCollection = new ArrayList<>();

    public List<ResiliencyStatusResponse> getResiliencyStatusResponseCollection() {
        return resiliencyStatusResponseCollection;
    }
}
