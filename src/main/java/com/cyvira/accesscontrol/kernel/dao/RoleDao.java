package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.security.accesscontrol.model.Role;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * DB operations on roles.
 */
public interface RoleDao {

    /**
     * Returns a stream (cursor) that enumerates over all roles in the system.
     * The caller is responsible for closing the stream when done with it.
     *
     * @return an AutoCloseable stream of {@link Role} objects.
     */
    Stream<Role> getRoles();

    /**
     * Returns an Optional {@link Role} object that matches the given role id.
     * @param roleId the id of the role.
     * @return an Optional {@link Role} object that matches the given role id.
     */
    Optional<Role> getRoleById(int roleId);

    /**
     * Returns an Optional {@link Role} object that matches the given role name.
     *
     * @param roleName the name of the role.
     * @return an Optional {@link Role} object that matches the given role name.
     */
    Optional<Role> getRoleByName(String roleName);

    /**
     * Creates a new role in the DB and register it to the access controller.
     *
     * @param role the role to create.
     * @return the created role.
     * @throws ConflictingRequestException this exception will be thrown if the role already exists.
     */
    Role createRole(Role role) throws ConflictingRequestException;

    /**
     * Updates an existing role in the DB.
     *
     * @param updatedRole an object with the new details of the role. The update is done by the role id.
     *            See {@link Role#getId()}
     * @throws NotInRepositoryException this exception will be thrown when the role doesn't exist
     *             in the repository.
     */
    void updateRole(Role updatedRole) throws NotInRepositoryException;

    /**
     * Updates the principal relation of an existing role in the DB.
     * @param role an object with the new details of the role. The update is done by the role id.
     *            See {@link Role#getId()}
     * @return Role object which is updated
     * @throws NotInRepositoryException this exception will be thrown when the role doesn't exist
     *             in the repository or role not found for id 
     */
    Role updateRolePrincipalRelation(Role role) throws NotInRepositoryException;
    
    /**
     * Deletes a role from the DB.
     *
     * @param role the role to delete.
     * @throws NotInRepositoryException this exception will be thrown when the role doesn't exit in the repository.
     */
    void deleteRole(Role role) throws NotInRepositoryException;
}
