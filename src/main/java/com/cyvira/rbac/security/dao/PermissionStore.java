package com.cyvira.rbac.security.dao;

import com.cyvira.security.rbac.model.NBUPermission;

import java.util.Set;

/**
 * Handles persistence of permissions.
 *
 */
public interface PermissionStore {

    /**
     * Gets permission by its name.
     *
     * @param permName
     *            the permission name.
     * @return a permission object.
     */
    NBUPermission getPermissionByName(String permName);

    /**
     * Gets permission by its id.
     *
     * @param permissionId
     *            the permission id.
     * @return a permission object.
     */
    NBUPermission getPermissionById(Integer permissionId);

    /**
     * Gets permissions.
     *
     * @return the set of all permissions.
     */
    Set<NBUPermission> getPermissions();

    /**
     * Checks whether a specified permission exists or not.
     *
     * @param perm
     *            the permission to be checked.
     * @return true if the permission exists; false otherwise.
     */
    Boolean permissionExists(NBUPermission perm);
}
