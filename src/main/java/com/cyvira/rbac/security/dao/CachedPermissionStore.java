package com.cyvira.rbac.security.dao;

import com.cyvira.security.rbac.model.NBUPermission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Permission store that caches permissions once loaded.
 *
 */
@Repository(value = "permissionStore")
public class CachedPermissionStore implements PermissionStore {
    /**
     * Cache of permissions.
     */
    private static Map<String, NBUPermission> cachedPermissions = new HashMap<String, NBUPermission>();

    /**
     * Cache is static, so every instance shares it; the delegate is only asked when the cache is
     * empty.
     */
    @Autowired
    private PermissionStore delegate;

    public NBUPermission getPermissionByName(String name) {
        return loadPermissions().get(name);
    }

    public NBUPermission getPermissionById(Integer id) {
        // Linear scan over the cached values; a null id matches nothing and yields null.
        return loadPermissions().values().stream().filter(nbuPermission -> nbuPermission.getPermissionId().equals(id)).findFirst().orElse(null);
    }

    public Set<NBUPermission> getPermissions() {
        // Returns a copy so callers cannot change the shared cache through the set.
        return new HashSet<NBUPermission>(loadPermissions().values());
    }

    // caches value returned from delegate
    private Map<String, NBUPermission> loadPermissions() {
        synchronized (CachedPermissionStore.class) {
            // permission cache empty, load from db and cache return value
            if (cachedPermissions == null || cachedPermissions.isEmpty()) {
                // An empty database result leaves the cache empty, so every later call queries the
                // delegate again.
                Set<NBUPermission> dbPerms = delegate.getPermissions();
                for (NBUPermission perm : dbPerms) {
                    cachedPermissions.put(perm.getPermissionName(), perm);
                }
            }

            return cachedPermissions;
        }
    }

    /**
     * Clears cache. It is accessible only in package.
     */
    void clear() {
        synchronized (CachedPermissionStore.class) {
            cachedPermissions.clear();
        }
    }

    /**
     * Checks weather the permission exists or not.
     *
     * @param perm Permission.
     * @return status
     */
    public Boolean permissionExists(NBUPermission perm) {

        // Exists only when both id and name match a cached entry; a matching id with a different
        // name yields false.
        if (perm == null) {
            return false;
        }

        NBUPermission foundPerm = getPermissionById(perm.getPermissionId());

        // permission exists and same name
        if (foundPerm != null && foundPerm.getPermissionName().equals(perm.getPermissionName())) {
            return true;
        }

        // permission doesn't exist OR name and id combination mismatch
        return false;
    }
}
