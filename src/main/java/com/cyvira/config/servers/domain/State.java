package com.cyvira.config.servers.domain;

/**
 * Administrative state of a web service endpoint.
 */
public enum State {
    /**
     * This is administrative state, kept apart from the ConnectionState that WsEndpointInfo holds
     * alongside it.
     */
    ACTIVATED,
    DEACTIVATED
}
