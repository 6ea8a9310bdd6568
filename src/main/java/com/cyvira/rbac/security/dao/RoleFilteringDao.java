/*
 * Wraps another RoleStore so that roles flagged internal are hidden from reads: getRoles drops
 * them, and lookups by id or name return null for them. Writes and the case-insensitive name check
 * pass through to the delegate unfiltered. Being primary, it is chosen over other RoleStore
 * candidates when one is injected by type.
 */
package com.cyvira.rbac.security.dao;

import com.cyvira.security.rbac.model.Role;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Component
@Primary
public class RoleFilteringDao
        implements RoleStore {

    @Autowired
    private RoleStore delegateRoleStore;

    @Override
    public Set<Role> getRoles() {
        Set<Role> roles = delegateRoleStore.getRoles();
        Set<Role> filteredRoles = new HashSet<Role>();
        for (Role role : roles) {
            // A new set is filled, so the delegate's result is left unchanged; an empty source
            // gives an empty set.
            if (!role.isInternal()) {
                filteredRoles.add(role);
            }
        }
        return filteredRoles;
    }

    @Override
    public Role getRoleById(Integer id) {
        Role role = delegateRoleStore.getRoleById(id);
        if (role != null && role.isInternal()) {
            return null;
        }
        return role;
    }

    @Override
    public Role getRoleByName(String roleName) {
        Role role = delegateRoleStore.getRoleByName(roleName);
        if (role.isInternal()) {
            return null;
        }
        return role;
    }

    @Override
    public boolean roleNameExistsIgnoreCase(String name) {
        // The delegate's answer is returned as is, so internal roles are not excluded from this
        // check.
        return delegateRoleStore.roleNameExistsIgnoreCase(name);
    }

    @Override
    public void createRole(Role role) {
        delegateRoleStore.createRole(role);
    }

    @Override
    public void deleteRole(Role role) {
        delegateRoleStore.deleteRole(role);
    }

    @Override
    public void updateRole(Role role) {
        delegateRoleStore.updateRole(role);
    }
}
