package com.cyvira.rbac.security.service;

import com.cyvira.rbac.dto.ExtendedPermissionDto;
import com.cyvira.rbac.dto.PermissionDto;

import java.util.Set;

/**
 * Reads permissions: full lists in basic or extended DTO form, or single lookups by name or id.
 */
public interface PermissionService {
    public Set<PermissionDto> getPermissions();
    public Set<ExtendedPermissionDto> getExtendedPermissions();
    public PermissionDto getPermissionByName(final String name);
    public PermissionDto getPermissionById(final Integer permissionId);
}
