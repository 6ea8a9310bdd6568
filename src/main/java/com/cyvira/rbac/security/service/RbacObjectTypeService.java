package com.cyvira.rbac.security.service;

import com.cyvira.rbac.dto.RbacObjectTypeDto;

import java.util.List;

/**
 * Lists every RBAC object type as a DTO.
 */
public interface RbacObjectTypeService {
    public List<RbacObjectTypeDto> getAllObjectTypes();
}
