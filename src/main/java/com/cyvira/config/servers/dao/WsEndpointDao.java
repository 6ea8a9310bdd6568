package com.cyvira.config.servers.dao;

import com.cyvira.config.servers.domain.WsEndpoint;
import com.cyvira.config.servers.domain.WsEndpointInfo;
import com.cyvira.configclient.exception.NBException;

import java.util.List;

/**
 * Data Access Object for WebApi Endpoint.
 */
public interface WsEndpointDao {
    /**
     * Fetch the endpoint based on the endpoint name.
     *
     * @param endpointName Endpoint name
     * @return Endpoint fetched from db
     * @throws NBException Thrown when any unforeseen db error occurs.
     */
    WsEndpointInfo getByName(String endpointName) throws NBException;

    /**
     * Save WebAPI Endpoint information.
     *
     * @param wsEndpointInfo WebAPI Endpoint
     * @throws NBException Thrown when any unforeseen db error occurs.
     */
    void saveEndpoint(WsEndpointInfo wsEndpointInfo) throws NBException;

    /**
     * Verify the endpoint by its URL.
     *
     * @param ep Endpoint details to verify
     * @throws NBException Thrown when the verification fails.
     */
    WsEndpointInfo verifyEndpointUrl(WsEndpoint ep) throws NBException;

    /**
     * Verify the endpoint by its host.
     *
     * @param ep Endpoint details to verify
     * @throws NBException Thrown when the verification fails.
     */
    WsEndpointInfo verifyEndpointHost(WsEndpointInfo ep) throws NBException;

    /**
     * Delete the WebAPI Endpoint.
     *
     * @param endpointName Endpoint name
     * @throws NBException Thrown when the endpoint is not found, or other error occurs
     */
    void deleteEndpoint(String endpointName) throws NBException;

    /**
     * Fetch all the WebAPI Endpoints.
     *
     * @return Endpoints fetched from db
     * @throws NBException Thrown when any unforeseen db error occurs.
     */
    List<WsEndpointInfo> fetchAll() throws NBException;

    /**
     * Update the WebAPI Endpoint.
     *
     * @param ep WebAPI Endpoint to be updated
     * @throws NBException Thrown when any unforeseen db error occurs.
     */
    void updateEndpoint(WsEndpointInfo ep) throws NBException;

}
