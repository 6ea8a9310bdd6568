package com.cyvira.rbac.security.service;

import com.cyvira.rbac.dto.EntityGroupDto;
import com.cyvira.rbac.security.exception.AccessRuleDataIntegrityException;

import java.util.Set;

/**
 * Defines the operations on entity groups as EntityGroupDto values: list, look up by id or name,
 * create, update and delete. Update takes the id separately from the body.
 */
public interface EntityGroupService {
    public Set<EntityGroupDto> getAllEntityGroups();
    public EntityGroupDto getEntityGroupById(Integer entityGroupId);
    public EntityGroupDto getEntityGroupByName(String name);
    public EntityGroupDto createObjectGroup(EntityGroupDto entityGroup);
    /**
     * Deletion declares the checked AccessRuleDataIntegrityException.
     */
    public void deleteEntityGroup(EntityGroupDto entityGroup) throws AccessRuleDataIntegrityException;
    public void updateEntityGroup(Integer entityGroupId, EntityGroupDto entityGroup);
}
