/*
 * Lists every permission category as a DTO. Each entity from the injected store is converted by
 * the shared Converter, and the results are collected in a HashSet inside a Spring transaction.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.rbac.converter.Converter;
import com.cyvira.rbac.dto.PermissionCategoryDto;
import com.cyvira.rbac.security.dao.PermissionCategoryStore;
import com.cyvira.security.rbac.model.PermissionCategory;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DefaultPermissionCategoryService implements PermissionCategoryService {
    
    @Autowired
    private PermissionCategoryStore permissionCategoryStore;
    
    @Autowired
    private Converter converter;

    @Override
    public Set<PermissionCategoryDto> getPermissionCategories() {
        // Entries that are equal by their DTO equals method collapse into one, and the returned
        // set has no defined order.
        Set<PermissionCategoryDto> permissionCategories = new HashSet<>();
        for (PermissionCategory category : getPermissionCategoryStore().getPermissionCategories()) {
            permissionCategories.add(convertPermissionCategoryToDto(category));
        }
        return permissionCategories;
    }
    
    private PermissionCategoryStore getPermissionCategoryStore() {
        return permissionCategoryStore;
    }
    
    private PermissionCategoryDto convertPermissionCategoryToDto(PermissionCategory category) {
        // A null entry from the store becomes a null element in the result rather than a failure,
        // and a HashSet holds null at most once.
        if (category == null) {
            return null;
        }
        
        return converter.convert(category, PermissionCategoryDto.class);
    }
}
