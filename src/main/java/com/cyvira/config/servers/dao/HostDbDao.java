package com.cyvira.config.servers.dao;

import com.cyvira.config.servers.dto.EmmHostDto;

/**
 * DAO interface for hosts repository.
 */
public interface HostDbDao {

    /**
     * Gets the client Dto matching the given UUID
     *
     * @param uuid       The host UUID
     * @param serverName Name of the server
     * @return the host corresponding to the provided uuid
     */
    EmmHostDto getHostDtoFromUuid(String uuid, final String serverName);

    /**
     * Gets the client UUID.
     *
     * @param clientDisplayName Client display name.
     * @param serverName        Name of the server
     * @return client uuid
     */
    String getHostUuid(String clientDisplayName, String serverName);
}
