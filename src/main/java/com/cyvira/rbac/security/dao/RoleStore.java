package com.cyvira.rbac.security.dao;

import com.cyvira.security.rbac.model.Role;

import java.util.Set;

/**
 * Handles persistence of roles.
 *
 */
public interface RoleStore {

    /**
     * Gets roles.
     *
     * @return a collection of all roles.
     */
    Set<Role> getRoles();

    /**
     * Gets a role by its id.
     *
     * @param roleId
     *            the role id.
     * @return a role object.
     */
    Role getRoleById(Integer roleId);

    /**
     * Gets role by its name.
     *
     * @param roleName
     *            the role name.
     * @return a role object.
     */
    Role getRoleByName(String roleName);

    /**
     * Checks whether a specified role exists or not (ignore case).
     *
     * @param name the name to check.
     * @return true if a role with this name exists, case insensitively (ignoring case); false otherwise.
     */
    boolean roleNameExistsIgnoreCase(String name);

    /**
     * Creates a new role.
     *
     * @param role the Role object to be created
     */
    void createRole(Role role);

    /**
     * Deletes the specified role.
     *
     * @param role the Role object to be deleted
     */
    void deleteRole(Role role);

    /**
     * Updates the specified role.
     *
     * @param role the Role object to be updated
     */
    void updateRole(Role role);
}
