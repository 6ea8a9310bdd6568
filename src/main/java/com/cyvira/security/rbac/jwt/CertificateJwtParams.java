package com.cyvira.security.rbac.jwt;

import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.rbac.model.EntityGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * CertificateJwtParams contains the JWT token configuration specific to certificates based on machine type.
 */
public class CertificateJwtParams extends BaseJwtParams {
    private String machineId;
    private List<Integer> roleIds;
    private Map<String, List<String>> permissions;

    /**
     * Builds the permissions from the given machine type.
     * @param hostType machine type
     * @param machineUUID machine uuid
     * @param expiry token expiry time
     * @param baseToken token string
     * @param type JWT token type
     * @param allObjectsGroup all objects group
     * @param roles role list
     */
    public CertificateJwtParams(MachineType hostType, String machineUUID, Long expiry, String baseToken, JwtType type, EntityGroup allObjectsGroup, List<Role> roles) {
        // The all-objects group must be set before convertToPermissions runs, because that method
        // reads it through getAllObjectsGroup.
        super(expiry, baseToken, type, allObjectsGroup);

        Validate.isTrue(hostType != null, "machine type is required.");
        Validate.isTrue(StringUtils.isNotBlank(machineUUID), "machine UUID is required.");

        this.machineId = machineUUID;
        // A null role list becomes an empty list, not null.
        this.roleIds = convertToRoleIds(roles);
        // Expands the machine type through its hierarchy, so a SERVER also receives the MACHINE
        // permissions.
        this.permissions = convertToPermissions(hostType);
    }

    /**
     * Uses the given permissions map and role ids as they are.
     * @param authZContextClaim permissions map
     * @param machineUUID machine uuid
     * @param expiry expiry timestamp
     * @param baseToken certificate token string
     * @param type token type
     * @param allObjectsGroup all objects group
     * @param roleIds role list
     */
    public CertificateJwtParams(Map<String, List<String>> authZContextClaim, String machineUUID, Long expiry, String baseToken, JwtType type, EntityGroup allObjectsGroup, List<Integer> roleIds) {
        // Takes the permission map and role ids unchanged; neither is validated or copied here.
        super(expiry, baseToken, type, allObjectsGroup);

        Validate.isTrue(StringUtils.isNotBlank(machineUUID), "machine UUID is required.");
        this.machineId = machineUUID;
        this.roleIds = roleIds;
        this.permissions = authZContextClaim;
    }

    @Override
    public boolean isAdmin() {
        return false;
    }

    @Override
    public boolean isCert() {
        return true;
    }

    @Override
    public String getSubject() {
        return this.machineId;
    }

    @Override
    public Map<String, List<String>> getAuthorizationContext() {
        return this.permissions;
    }

    @Override
    public List<Integer> getRoles() {
        // Only the second constructor can leave roleIds null, so this guard keeps the claim an
        // empty list.
        if (this.roleIds == null) {
            return Collections.emptyList();
        }

        return this.roleIds;
    }

    /**
     * Each permission maps to a single-element entity list. All-objects permissions carry the
     * all-objects group id, and every other permission carries NO_ENTITY_GROUPS. A null
     * all-objects group fails here only if the type has an all-objects permission.
     */
    private Map<String, List<String>> convertToPermissions(MachineType machineType) {
        Map<String, List<String>> permissions = new HashMap<>();
        List<String> allObjects = Arrays.asList(machineType.allObjectsPermissionNames());

        for (String apiPerm : machineType.permissionNames()) {
            if (allObjects.contains(apiPerm)) {
                permissions.put(apiPerm, Arrays.asList(getAllObjectsGroup().getObjectGroupId().toString()));
            } else {
                permissions.put(apiPerm, Arrays.asList(NO_ENTITY_GROUPS));
            }
        }

        return permissions;
    }

    /**
     * Keeps the order of the given roles and keeps duplicate ids.
     */
    private List<Integer> convertToRoleIds(List<Role> roles) {
        if (roles == null) {
            return Collections.emptyList();
        }

        return roles.stream().map(x->(x.getId())).collect(Collectors.toList());
    }
}
