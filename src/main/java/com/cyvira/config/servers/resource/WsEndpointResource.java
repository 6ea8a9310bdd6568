package com.cyvira.config.servers.resource;

import com.cyvira.config.servers.domain.WsEndpointInfo;
import com.cyvira.configclient.exception.NBException;

import org.springframework.hateoas.ResourceSupport;

/**
 * This class wraps web service endpoint info as a resource.
 *
 */
public class WsEndpointResource extends ResourceSupport {

    private final WsEndpointInfo wsEndpointInfo;

    /**
     * Public constructor.
     *
     * @param epInfo Web service endpoint info
     * @throws NBException if we get NBException
     */
    public WsEndpointResource(WsEndpointInfo epInfo) throws NBException {
        this.wsEndpointInfo = epInfo;
    }

    /**
     * Get the EP info.
     *
     * @return epInfo
     */
    public WsEndpointInfo getmachine() {
        return wsEndpointInfo;
    }
}
