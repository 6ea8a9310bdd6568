/*
 * Spring-managed callback that creates a role through DefaultRoleDao.createRoleInternal once
 * registration succeeds. It keeps the created role or the failure, so the caller can check
 * success() and rethrow getException().
 */
package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.security.accesscontrol.model.Role;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup its own instance, so role, created role and exception are
 * never shared between calls.
 */
@Component
@Scope("prototype")
public class RoleRegistrationCallback implements ObjectRegistrationCallback {
    /**
     * Set by field injection, so only instances created by the Spring container have it.
     */
    @Autowired
    private DefaultRoleDao defaultRoleDao;

    private Role role;
    private Role createdRole;
    private RuntimeException exception;

    public RoleRegistrationCallback(Role role) {
        this.role = role;
        this.createdRole = null;
        this.exception = null;
    }

    public RoleRegistrationCallback() {
        // empty constructor is required for auto-wiring
    }

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto roleRegistrationData) {
        try {
            // Stores what createRoleInternal returns; getCreatedRole stays null until this
            // succeeds.
            this.createdRole = defaultRoleDao.createRoleInternal(this.role);
        } catch (RuntimeException e) {
            this.exception = e;
            return false;
        }

        return true;
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto roleRegistrationData, Throwable exception) {
        this.exception = new UnrecoverableSystemException(exception);
    }

    public boolean success() {
        return this.exception == null;
    }

    public RuntimeException getException() {
        return this.exception;
    }

    public Role getCreatedRole() {
        return this.createdRole;
    }
}
