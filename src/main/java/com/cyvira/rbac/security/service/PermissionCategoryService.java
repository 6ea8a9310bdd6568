package com.cyvira.rbac.security.service;

import com.cyvira.rbac.dto.PermissionCategoryDto;

import java.util.Set;

/**
 * Lists all permission categories as a set of DTOs.
 */
public interface PermissionCategoryService {
    public Set<PermissionCategoryDto> getPermissionCategories();
}
