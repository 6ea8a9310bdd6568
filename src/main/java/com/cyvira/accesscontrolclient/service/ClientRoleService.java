package com.cyvira.accesscontrolclient.service;

import com.cyvira.accesscontrolclient.dto.RoleDto;

import java.util.Optional;

/**
 * A service interface for retrieving client role information from Access Control
 */
public interface ClientRoleService {
    
    /**
     * Get a role by roleId from Access Control
     * 
     * @param roleId The roleId
     * @return The role.  Will return an empty Optional if the role is not found.
     */
    public Optional<RoleDto> getRoleById(Integer roleId);
}
