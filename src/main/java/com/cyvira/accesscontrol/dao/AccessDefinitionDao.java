package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.List;
import java.util.stream.Stream;

/**
 * An Interface for getting what this role has access to via a collection of
 * Namespaces
 *
 */
public interface AccessDefinitionDao {

    /**
     * Remove the access definition by the ID
     *
     * @param accessDefinitionId the ID of access definition
     * @throws NotInRepositoryException if the access definition was not found
     */
    public void removeById(int accessDefinitionId) throws NotInRepositoryException;

    /**
     * Remove the access definitions assigned to a role.
     *
     * @param accessDefinitions the access definitions
     * @throws NotInRepositoryException if any access definition was not found
     */
    public void removeAllById(final List<AccessDefinition> accessDefinitions) throws
            NotInRepositoryException;

    /**
     * Get the list of access definition by the role ID
     *
     * @param roleId the ID of role
     * @return the list of access definition with the given role id
     */
    public Stream<AccessDefinition> getAccessDefByRoleId(int roleId);

}
