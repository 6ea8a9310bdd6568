package com.cyvira.rbac.security.service;

import com.cyvira.rbac.dto.ApiPermissionDto;

import java.util.Set;

/**
 * Interface for the VxRBAC API Permissions service.
 * 
 */
public interface ApiPermissionService {

    /**
     * Gets the API permissions.
     * 
     * @return A set of API permission DTOs
     */
    public Set<ApiPermissionDto> getApiPermissions();
}
