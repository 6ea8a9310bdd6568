package com.cyvira.rbac.security.dao;

import com.cyvira.security.rbac.model.PermissionCategory;

import java.util.Set;

/**
 * Handles persistence of permission categories.
 *
 */
public interface PermissionCategoryStore {

    /**
     * Gets all categories.
     *
     * @return collection of permission categories.
     */
    Set<PermissionCategory> getPermissionCategories();
}
