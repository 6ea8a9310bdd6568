/*
 * Reads every API permission from ApiPermissionStore and returns them converted to
 * ApiPermissionDto objects.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.rbac.converter.Converter;
import com.cyvira.rbac.dto.ApiPermissionDto;
import com.cyvira.rbac.security.dao.ApiPermissionStore;
import com.cyvira.security.rbac.model.ApiPermission;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of ApiPermissionService interface.
 * 
 */
@Service
@Transactional
public class DefaultApiPermissionService implements ApiPermissionService {

    @Autowired
    private ApiPermissionStore apiPermissionStore;

    @Autowired
    private Converter converter;

    @Override
    public Set<ApiPermissionDto> getApiPermissions() {
        // A HashSet drops DTOs that compare equal, so the result can hold fewer entries than the
        // store returned, and its iteration order is unspecified.
        Set<ApiPermissionDto> apiPermissions = new HashSet<>();
        for (ApiPermission apiPerm : apiPermissionStore.getApiPermissions()) {
            apiPermissions.add(converter.convert(apiPerm, ApiPermissionDto.class));
        }
        return apiPermissions;
    }
}
