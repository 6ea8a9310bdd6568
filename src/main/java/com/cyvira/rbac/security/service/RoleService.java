package com.cyvira.rbac.security.service;

import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.rbac.dto.RoleDto;
import com.cyvira.rbac.security.exception.AccessRuleDataIntegrityException;

import java.util.Set;

/**
 * Lists, looks up, creates, updates and deletes roles as RoleDto values.
 */
public interface RoleService {
    public Set<RoleDto> getRoles();
    public RoleDto getRoleByName(final String roleName);
    public RoleDto getRoleById(final Integer roleId);
    /**
     * Deletion declares checked exceptions for forbidden requests and for roles still tied to
     * access rules.
     */
    public void deleteRole(final RoleDto role) throws ForbiddenRequestException, AccessRuleDataIntegrityException;
    /**
     * The id is passed separately from the body, which may leave its own id empty.
     */
    public void updateRole(final Integer roleId, final RoleDto roleDto);
    public RoleDto createRole(final RoleDto roleDto);
}
