/*
 * Gives read-only access to permissions in a Spring transaction. The list methods reread the whole
 * permission store on each call and convert every entity, either to PermissionDto or to
 * ExtendedPermissionDto. The single lookups check their argument, query the store, and then
 * convert the result. Bad input ends in BadRequestException, and an unknown permission ends in
 * NoEntityFoundException; both are logged first.
 */
package com.cyvira.rbac.security.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.converter.Converter;
import com.cyvira.rbac.dto.ExtendedPermissionDto;
import com.cyvira.rbac.dto.PermissionDto;
import com.cyvira.rbac.security.dao.PermissionStore;
import com.cyvira.rbac.security.exception.NoEntityFoundException;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.model.NBUPermission;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DefaultPermissionService implements PermissionService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultPermissionService.class);

    @Autowired
    private PermissionStore defaultPermissionStore;

    @Autowired 
    private Converter converter;

    @Override
    public Set<PermissionDto> getPermissions() {
        Set<PermissionDto> permissions = new HashSet<>();
        // Each call converts the full store contents again, and equal DTOs collapse in the
        // HashSet.
        for (NBUPermission perm: defaultPermissionStore.getPermissions()) {
            permissions.add(converter.convert(perm, PermissionDto.class));
        }
        return permissions;
    }

    @Override
    public Set<ExtendedPermissionDto> getExtendedPermissions() {
        Set<ExtendedPermissionDto> extendedPermissions = new HashSet<>();
        for (NBUPermission perm: defaultPermissionStore.getPermissions()) {
            extendedPermissions.add(converter.convert(perm, ExtendedPermissionDto.class));
        }
        return extendedPermissions;
    }

    @Override
    public PermissionDto getPermissionByName(final String name) {

        // A null or empty name is rejected before the store is queried.
        if ((name == null) || (name.isEmpty())) {
            LOGGER.error("permission name cannot be null or empty");
            throw new BadRequestException();
        }

        // The store signals an unknown name by returning null.
        NBUPermission perm = defaultPermissionStore.getPermissionByName(name);
        if (perm == null) {
            LOGGER.error("permission with name " + name + " was not found");
            throw new NoEntityFoundException();
        }

        // The returned DTO is converted from a second store lookup by the same name.
        return converter.convert(defaultPermissionStore.getPermissionByName(name), PermissionDto.class);
    }

    @Override
    public PermissionDto getPermissionById(final Integer permissionId) {
        // Validate.notNull rejects a null id by throwing NullPointerException.
        Validate.notNull(permissionId);

        if (permissionId == null) {
            LOGGER.error("permission id cannot be null");
            throw new BadRequestException();
        }

        // A null result from the store means no permission has this id.
        NBUPermission perm = defaultPermissionStore.getPermissionById(permissionId);
        if (perm == null) {
            LOGGER.error("permission with permission id " + permissionId + " was not found");
            throw new NoEntityFoundException();
        }

        return converter.convert(defaultPermissionStore.getPermissionById(permissionId), PermissionDto.class);
    }
}
