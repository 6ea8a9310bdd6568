package com.cyvira.accesscontrolclient.service;

import com.cyvira.accesscontrolclient.dto.RoleDto;

import java.util.Optional;

/**
 * A service interface for retrieving host role information from Access Control
 */
public interface HostRoleService extends ClientRoleService {
    /**
     * Get or create a host role from Access Control
     *
     * @param hostName The host name
     * @return The host role
     */
    public RoleDto getOrCreateHostRole(String hostName);

    /**
     * Get a host type role from Access Control
     *
     * @param hostType the host type, such as Master, Media, etc.
     * @return The host role if found.  Otherwise, returns an empty optional.
     */
    public Optional<RoleDto> getHostTypeRole(String hostType);
    
}
