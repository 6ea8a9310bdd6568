package com.cyvira.rbac.security.dao;

import com.cyvira.security.rbac.model.ApiPermission;

import java.util.Set;

/**
 * Handles persistence of api permissions.
 *
 */
public interface ApiPermissionStore {

    /**
     * Gets the list of api permissions.
     *
     * @return set of {@link ApiPermission}
     */
    Set<ApiPermission> getApiPermissions();
}
