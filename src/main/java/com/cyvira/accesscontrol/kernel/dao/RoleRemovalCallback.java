/*
 * Spring-managed callback that deletes a role through DefaultRoleDao.deleteRoleInternal once
 * removal succeeds. It keeps any failure for the caller to inspect with success() and
 * getException().
 */
package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.security.accesscontrol.model.Role;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope keeps role and exception state per instance.
 */
@Component
@Scope("prototype")
public class RoleRemovalCallback implements ObjectRemovalCallback {

    @Autowired
    private DefaultRoleDao defaultRoleDao;

    private Role role;
    private RuntimeException exception;

    public RoleRemovalCallback(Role role) {
        this.role = role;
        this.exception = null;
    }

    public RoleRemovalCallback() {
        // empty constructor is required for auto-wiring
    }

    @Override
    public boolean onSuccess(ObjectRegistrationDataDto roleRegistrationData) {
        try {
            // A runtime failure of the delete is recorded and reported back by returning false.
            this.defaultRoleDao.deleteRoleInternal(this.role);
        } catch (RuntimeException e) {
            this.exception = e;
            return false;
        }

        return true;
    }

    @Override
    public void onFailure(ObjectRegistrationDataDto roleRegistrationData, Throwable exception) {
        // Wraps the reported Throwable so it can be held and rethrown as a RuntimeException.
        this.exception = new UnrecoverableSystemException(exception);
    }

    public boolean success() {
        return this.exception == null;
    }

    public RuntimeException getException() {
        return this.exception;
    }
}
